/*
 * Wraps a view's click listener so that each bound view keeps its own last-accepted time in the
 * closure. A click passes only if none has passed yet, or if at least 500 ms of elapsedRealtime
 * have gone by since the last accepted one.
 */
package core.common.utils

import android.os.SystemClock
import android.view.View

/** Click binding that drops a second click on the same view within 500 ms. */
object SingleClick {
    interface OnSingleClickListener {
        fun onClick()
    }

    fun onSingleClick(view: View, listener: OnSingleClickListener) {
        // -1 means no click has been accepted yet, so the first click always passes.
        var last = -1L
        // Replaces any click listener already set on the view.
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // last changes only when a click is accepted. With clicks at 1000, 1400 and 1500 ms,
            // 1400 is dropped because 400 < 500, and 1500 passes because 1500 − 1000 = 500.
            if (last < 0 || now - last >= 500) {
                last = now
                listener.onClick()
            }
        }
    }
}
