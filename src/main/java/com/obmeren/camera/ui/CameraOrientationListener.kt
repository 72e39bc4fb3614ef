/*
 * Keeps the activity's image capture target rotation matched to the device's orientation, snapped
 * to the nearest quarter turn.
 */
package com.obmeren.camera.ui

import android.view.OrientationEventListener
import android.view.Surface

class CameraOrientationListener(private val activity: CameraActivity) : OrientationEventListener(activity) {

    override fun onOrientationChanged(orientation: Int) {
        // -1 means the orientation is unknown, such as when the device lies flat, so the last
        // rotation is kept.
        if (orientation == -1) {
            return
        }
        // Degrees map inversely to rotation: 100 falls in 45 until 135 and gives ROTATION_270,
        // while 350 or 10 give ROTATION_0.
        val rotation = when (orientation) {
            in 45 until 135 -> Surface.ROTATION_270
            in 135 until 225 -> Surface.ROTATION_180
            in 225 until 315 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
        // While imageCapture is null, this reading is dropped.
        activity.imageCapture?.targetRotation = rotation
    }
}
