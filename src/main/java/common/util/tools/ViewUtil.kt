/*
 * Changes an activity's status bar by OR-ing flags into, or clearing them from, the decor view's
 * systemUiVisibility, so flags set elsewhere are kept. adjustLayout lets content draw behind a
 * transparent bar and pushes a header view down by the bar's height. setStatusBarLight switches
 * the icon colour.
 */
package common.util.tools

import android.app.Activity
import android.graphics.Color
import android.view.View

object ViewUtil {
    /** Lets the page draw under a transparent status bar and pads the top bar by its height. */
    fun adjustLayout(activity: Activity, view: View) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // The height comes from the platform's own dimen resource. When that resource is not
        // found, id is 0 and no padding is added.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        // The bar height is added to the current top padding rather than replacing it. A second
        // call on the same view adds it again: with a 24 px bar, that is 48 px in total.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** light = true asks for dark status bar icons on a light bar. */
    fun setStatusBarLight(activity: Activity, light: Boolean) {
        val decor = activity.window.decorView
        val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Only the light-status-bar bit changes: OR sets it, and AND with its inverse clears it.
        decor.systemUiVisibility = if (light) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
    }
}
