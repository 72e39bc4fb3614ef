/*
 * Function object that calls applyCaptureMode on the activity with value 2.
 */
package com.obmeren.camera.ui

class CaptureModeSingleAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        activity.applyCaptureMode(2)
    }
}
