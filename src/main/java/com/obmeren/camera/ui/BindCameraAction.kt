/*
 * Exposes the activity's bindCamera call as a no-argument function object.
 */
package com.obmeren.camera.ui

class BindCameraAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        activity.bindCamera()
    }
}
