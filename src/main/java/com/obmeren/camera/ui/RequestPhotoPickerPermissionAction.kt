/*
 * Requests permission through PermissionHelper and passes a StartPhotoPickerAction for the
 * activity as the follow-up.
 */
package com.obmeren.camera.ui

import common.permission.util.PermissionHelper

class RequestPhotoPickerPermissionAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        PermissionHelper.requestPermission(activity, StartPhotoPickerAction(activity))
    }
}
