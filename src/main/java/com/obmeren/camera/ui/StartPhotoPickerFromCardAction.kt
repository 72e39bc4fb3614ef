package com.obmeren.camera.ui

import android.content.Intent
import com.alsalix.cbxgfg.vvbgfd.PhotoSelectActivity

class StartPhotoPickerFromCardAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        // Uses the same extras and request code 700 as StartPhotoPickerAction, so both results are
        // handled alike, and the chosen card type, which sets the album's limit.
        activity.startActivityForResult(
            Intent(activity, PhotoSelectActivity::class.java)
                .putExtra("isagin", activity.isAgin)
                .putExtra("isSelectorqNumber", activity.selectorNumber)
                .putExtra("contentType", activity.contentType)
                .putExtra("cardType", activity.cardType),
            700
        )
    }
}
