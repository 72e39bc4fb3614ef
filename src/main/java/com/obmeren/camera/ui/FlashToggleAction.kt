/*
 * Flips the activity's flash between off and on, then pushes the result to image capture.
 */
package com.obmeren.camera.ui

import androidx.camera.core.ImageCapture

class FlashToggleAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        // Any mode other than OFF, such as AUTO, becomes OFF.
        if (activity.readFlashMode() == ImageCapture.FLASH_MODE_OFF) {
            activity.applyFlashMode(ImageCapture.FLASH_MODE_ON)
        } else {
            activity.applyFlashMode(ImageCapture.FLASH_MODE_OFF)
        }
        activity.imageCapture?.flashMode = activity.readFlashMode()
    }
}
