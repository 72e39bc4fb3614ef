/*
 * Toggles the photo grid overlay, using the grid icon's selected flag as the on/off state.
 */
package com.obmeren.camera.ui

import android.view.View
import android.widget.ImageView

import com.rh.scan.yunfeng.R
import com.widget.grid.PhotoGridView

class GridToggleAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        // Selected means the grid is showing, so this branch hides it and swaps the icon, and the
        // other branch shows it.
        if (activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
            activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(2131492885)
            activity.findViewById<PhotoGridView>(R.id.gridview).visibility = View.GONE
        } else {
            activity.findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(2131492884)
            activity.findViewById<PhotoGridView>(R.id.gridview).visibility = View.VISIBLE
        }
        // The flag is flipped last so it matches the visibility just set.
        activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = !activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
    }
}
