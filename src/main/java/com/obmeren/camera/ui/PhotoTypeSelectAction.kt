/*
 * Selects a photo type in the activity's list and opens the camera panel for that type.
 */
package com.obmeren.camera.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.rh.scan.yunfeng.R

class PhotoTypeSelectAction(private val activity: CameraActivity, private val position: Int) : () -> Unit {
    override fun invoke() {
        // Nothing changes unless isAgin is 0.
        if (activity.isAgin != 0) {
            return
        }
        activity.adapter.setCheckedPosition(position)
        // position must be a valid index into adapter.data, or this lookup throws.
        val typeItem = activity.adapter.data[position]
        activity.setCardType(typeItem.name)
        // The panel is reset after the card type is set, and then the camera layout and back text
        // are shown.
        activity.resetCardPanel()
        activity.findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
    }
}
