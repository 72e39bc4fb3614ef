/*
 * Asks for a new capture when the user confirms the dialog. It first stores the pager's current
 * page as selectedIndex if fallbackPhoto is set, then starts CameraActivity with the owner's
 * content and card types.
 */
package com.alsalix.cbxgfg.vvbgfd

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.rh.scan.yunfeng.R
import com.obmeren.camera.ui.CameraActivity

internal class PickerLaunchListener(private val owner: PhotoPreviewActivity) : ConfirmDialog.OnConfirmListener {
    override fun onConfirm() {
        if (owner.fallbackPhoto != null) {
            // The saved page index lets the owner know which image the new capture replaces.
            owner.selectedIndex = owner.findViewById<ViewPager2>(R.id.imgs_viewpager).getCurrentItem()
        }
        val intent = Intent(owner, CameraActivity::class.java)
        intent.putExtra("contentType", owner.contentType).putExtra("isagin", 1).putExtra("isSelectorqNumber", 1)
            .putExtra("cardType", owner.cardType)
        // The owner receives the camera result under request code 600.
        owner.startActivityForResult(intent, 600)
    }
}
