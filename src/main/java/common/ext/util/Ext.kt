/*
 * Small top-level helpers; openMenu calls its action at once.
 */
package common.ext.util

import android.app.Activity
import android.view.ViewGroup
import java.io.File

/** Copies the image at src to dst. */
fun save(src: String, dst: String) {
    // true overwrites dst; a missing src throws.
    File(src).copyTo(File(dst), true)
}

/** Runs the chosen menu action for the activity. */
fun openMenu(activity: Activity, action: () -> Unit) {
    action()
}

/** Ad placement stand-in: no ad is loaded, the container is left as it is. */
fun loadAd(activity: Activity, container: ViewGroup) {}
