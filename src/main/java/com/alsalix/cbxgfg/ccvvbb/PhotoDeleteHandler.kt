/*
 * Runs the delete action on the edit screen, reaching its list, adapter and photo through
 * PhotoEditActivity's static accessors.
 */
package com.alsalix.cbxgfg.ccvvbb

import android.widget.TextView
import com.rh.scan.yunfeng.R

/** Deletes the chosen pages from the choosing list and the photo, then stores the pages left. */
class PhotoDeleteHandler(private val activity: PhotoEditActivity) : () -> Unit {
    override operator fun invoke() {
        val dataList = PhotoEditActivity.getDataList(activity)
        dataList.removeAll { it.isChoose }
        PhotoEditActivity.getChooseAdapter(activity).notifyDataSetChanged()
        // The photo's images are rebuilt from the remaining items in list order, so list and photo
        // stay in step; every remaining item needs a non-null path.
        PhotoEditActivity.getPhoto(activity)!!.images = dataList.mapTo(ArrayList()) { it.path!! }
        PhotoEditActivity.setSelectedCount(activity, 0)
        activity.findViewById<TextView>(R.id.tv_title).text = "已选择0项"
        PhotoEditActivity.storeImages(activity)
    }
}
