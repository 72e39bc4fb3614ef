/*
 * Confirms a retake: it records the pager's current page as the one to replace, then opens the
 * picker through PickerLaunchListener.
 */
package com.alsalix.cbxgfg.vvbgfd

import androidx.viewpager2.widget.ViewPager2
import com.rh.scan.yunfeng.R

/** Retakes the current page: the camera's result replaces the page at selectedIndex. */
internal class RetakeConfirmListener(private val owner: PhotoPreviewActivity) : ConfirmDialog.OnConfirmListener {
    override fun onConfirm() {
        // Recorded before launching, so onActivityResult knows which page to overwrite.
        owner.selectedIndex = owner.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
        PickerLaunchListener(owner).onConfirm()
    }
}
