/*
 * Handles the mode chosen in a ConfirmDialog. Mode 4 closes the activity. Every other mode first
 * resets the card panel, then either shows a toast or changes selection and views. Mode 0 applies
 * the stored position as the selected index, the content type and the UI mode. Mode 3 marks the
 * multi-shot button and hides the camera layout.
 */
package com.obmeren.camera.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton

import com.rh.scan.yunfeng.R

import com.alsalix.cbxgfg.vvbgfd.ConfirmDialog
import common.util.tools.ToastUtil

class CaptureModeChoiceListener(private val mode: Int,
                                private val activity: CameraActivity,
                                private val position: Int)
    : ConfirmDialog.ModeListener {

    override fun onModeChosen() {
        if (mode == 4) {
            activity.finish()
        } else {
            activity.resetCardPanel()
            // Nonzero modes act only when contentType is 1. Otherwise a toast enables single shot
            // for mode 1 and multi shot for any other mode, so mode 3 with contentType 2 only
            // shows a toast.
            if (mode != 0 && activity.contentType != 1) {
                ToastUtil.show(if (mode == 1) "启用单张拍摄" else "启用多张拍摄")
            } else {
                // Modes 1 and 2 that reach here match no branch, so only the reset takes effect.
                when (mode) {
                    0 -> {
                        activity.setSelectedIndex(position)
                        activity.setContentType(position)
                        activity.updateUiForMode(position)
                    }
                    3 -> {
                        activity.findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
                        activity.findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                    }
                }
            }
        }
    }
}
