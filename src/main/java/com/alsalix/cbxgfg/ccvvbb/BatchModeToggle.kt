/*
 * Drives a two-state header on PhotoEditActivity, chosen by the right-hand label text. When the
 * label reads 批量, the photo view and bottom bar are hidden, and the choose list and delete label
 * are shown. The selected count and data list are reset, and one unselected PhotoItem is built per
 * image path. Tapping an item's img_click view flips it and adjusts the count and title. Any other
 * label text, including the 全选 that this path sets, marks the whole list chosen instead. All
 * shared state lives in PhotoEditActivity and is reached through its static accessors.
 */
package com.alsalix.cbxgfg.ccvvbb

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dhfhch.xxxccvv.PhotoItem
import com.rh.scan.yunfeng.R

/** Switches the photo screen into batch selection mode, or selects every item when already in it. */
class BatchModeToggle(private val activity: PhotoEditActivity) : () -> Unit {
    override operator fun invoke() {
        // trim() lets surrounding whitespace in the label still match 批量; otherwise the comparison
        // is exact.
        if (activity.findViewById<TextView>(R.id.tv_right).text.toString().trim() == "批量") {
            activity.findViewById<RecyclerView>(R.id.ry_photo_choose).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rly_photo).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_left).text = "取消"
            activity.findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
            activity.findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_title).text = "已选择0项"
            activity.findViewById<TextView>(R.id.tv_right).text = "全选"
            activity.findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
            // The adapter is attached while the data list is still the old one; the new items
            // reach it only through the later call that passes getDataList.
            activity.findViewById<RecyclerView>(R.id.ry_photo_choose).adapter =
                PhotoEditActivity.getChooseAdapter(
                    activity
                )
            PhotoEditActivity.setSelectedCount(activity, 0)
            // A fresh list replaces any earlier one, so entering the mode again does not add items
            // twice.
            PhotoEditActivity.setDataList(activity, ArrayList())
            // getPhoto!! throws when no photo is set, while a null images list simply leaves the
            // data list empty.
            val paths = PhotoEditActivity.getPhoto(activity)!!.images
            if (paths != null) {
                for (i in paths.indices) {
                    val photoItem = PhotoItem()
                    photoItem.path = paths[i]
                    photoItem.isChoose = false
                    photoItem.isShowChoose = false
                    PhotoEditActivity.getDataList(activity).add(photoItem)
                }
            }
            PhotoEditActivity.getChooseAdapter(activity).ሳደጣደሳራ(PhotoEditActivity.getDataList(activity))
            PhotoEditActivity.getChooseAdapter(activity).ሳሳደጣጣጣ { _, view, i ->
                if (view.id == R.id.img_click) {
                    // The branch below tests isChoose after changeChoose(i) has run, so it sees
                    // whatever state that call leaves on the item.
                    PhotoEditActivity.getChooseAdapter(activity)
                        .changeChoose(i)
                    // Keep the selected count in step with the toggled item
                    if (PhotoEditActivity.getDataList(activity)[i].isChoose) {
                        PhotoEditActivity.setSelectedCount(
                            activity,
                            PhotoEditActivity.getSelectedCount(activity) + 1
                        )
                    } else {
                        PhotoEditActivity.setSelectedCount(
                            activity,
                            PhotoEditActivity.getSelectedCount(activity) - 1
                        )
                    }
                    activity.findViewById<TextView>(R.id.tv_title).text =
                        "已选择图片" + PhotoEditActivity.getSelectedCount(activity) + "张"
                }
            }
        } else {
            // The count is set to the list size rather than counted from flags, so with 5 items
            // the title becomes 已选择5项 before chooseAll(true) runs.
            PhotoEditActivity.setSelectedCount(activity, PhotoEditActivity.getDataList(activity).size)
         activity.findViewById<TextView>(R.id.tv_title).text =
                "已选择" + PhotoEditActivity.getSelectedCount(activity) + "项"
            PhotoEditActivity.getChooseAdapter(activity).chooseAll(true)
        }
    }
}
