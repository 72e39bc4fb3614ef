/*
 * Parcelable document: writeToParcel and CREATOR handle the fields in the same order, so adding a
 * field means changing both in step.
 */
package com.yhjmkn.nmkjhg

import android.os.Parcel
import android.os.Parcelable

/**
 * A document handed between screens under the extra "photos": its image paths and labels.
 */
class Photo(
    var images: MutableList<String>?,
    var typeName: String?,
    var name: String?,
    var content: String?,
    var type: Int,
    var time: Long
) : Parcelable {
    /**
     * Not a constructor parameter, so it is written last and restored with apply after
     * construction.
     */
    var id: Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(images)
        dest.writeString(typeName)
        dest.writeString(name)
        dest.writeString(content)
        dest.writeInt(type)
        dest.writeLong(time)
        dest.writeInt(id)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Photo> {
            // createStringArrayList returns null when images was written as null.
            override fun createFromParcel(p: Parcel) =
                Photo(p.createStringArrayList(), p.readString(), p.readString(), p.readString(), p.readInt(), p.readLong())
                    .apply { id = p.readInt() }

            override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
        }
    }
}
