/*
 * Function object that calls applyCaptureMode on the activity with value 1.
 */
package com.obmeren.camera.ui

class CaptureModeMultiAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        activity.applyCaptureMode(1)
    }
}
