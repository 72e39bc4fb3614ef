/*
 * Opens PhotoSelectActivity for a result, passing the activity's isAgin, selectorNumber and
 * contentType as extras.
 */
package com.obmeren.camera.ui

import android.content.Intent
import com.alsalix.cbxgfg.vvbgfd.PhotoSelectActivity

class StartPhotoPickerAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        // Request code 700 comes back with the result so the activity can tell which request it
        // answers.
        activity.startActivityForResult(
            Intent(activity, PhotoSelectActivity::class.java)
                .putExtra("isagin", activity.isAgin)
                .putExtra("isSelectorqNumber", activity.selectorNumber)
                .putExtra("contentType", activity.contentType),
            700
        )
    }
}
