/*
 * Copies photo's image paths into cropPhoto when it exists, otherwise into fallbackPhoto. It then
 * loads the first one or two copied paths into the iv_one and iv_two thumbnails with Glide and
 * finally calls the owner's refreshState.
 */
package com.alsalix.cbxgfg.vvbgfd

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.rh.scan.yunfeng.R

internal class RefreshThumbnailsAction(private val owner: PhotoPreviewActivity) : () -> Unit {
    override fun invoke() {
        if (owner.cropPhoto != null) {
            // A fresh list is built so later changes to photo.images do not change the target
            // photo's list.
            val list = ArrayList<String>()
            list.addAll(owner.photo!!.images!!)
            owner.cropPhoto!!.images = list
            // Index 0 is read unchecked, so photo.images must hold at least one path or this
            // throws.
            Glide.with(owner).load(owner.cropPhoto!!.images!![0]).into(owner.findViewById<ImageView>(R.id.iv_one))
            // With a single path (size 1), iv_two is hidden instead of loaded.
            if (owner.cropPhoto!!.images!!.size >= 2) {
                Glide.with(owner).load(owner.cropPhoto!!.images!![1]).into(owner.findViewById<ImageView>(R.id.iv_two))
            } else {
                owner.findViewById<ImageView>(R.id.iv_two).setVisibility(View.GONE)
            }
        } else {
            // Reached only when cropPhoto is null, so fallbackPhoto must be non-null here.
            val list = ArrayList<String>()
            list.addAll(owner.photo!!.images!!)
            owner.fallbackPhoto!!.images = list
            Glide.with(owner).load(owner.fallbackPhoto!!.images!![0]).into(owner.findViewById<ImageView>(R.id.iv_one))
            if (owner.fallbackPhoto!!.images!!.size >= 2) {
                Glide.with(owner).load(owner.fallbackPhoto!!.images!![1]).into(owner.findViewById<ImageView>(R.id.iv_two))
            } else {
                owner.findViewById<ImageView>(R.id.iv_two).setVisibility(View.GONE)
            }
        }
        owner.refreshState()
    }
}
