/*
 * showLoadingOf calls its block at once on the caller's thread and shows nothing around it.
 */
package com.helper.ext

import android.app.Activity
import android.view.ViewGroup

/** Runs the block for the activity. */
fun Activity.showLoadingOf(block: () -> Unit) {
    block()
}

/** Ad placement stand-in: no ad is loaded, the container is left as it is. */
fun Activity.showInContainer(container: ViewGroup) {}
