/*
 * Supplies a ConfirmDialog confirm listener that is built from a mode value.
 */
package com.obmeren.camera.ui

import com.alsalix.cbxgfg.vvbgfd.ConfirmDialog

class CameraConfirmListener(private val mode: Int) : ConfirmDialog.OnConfirmListener {
    override fun onConfirm() {}
}
