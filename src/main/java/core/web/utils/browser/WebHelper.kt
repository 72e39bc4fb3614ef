/*
 * Hands a URL to the system as an ACTION_VIEW intent, started from the given activity, so
 * whichever app handles that URL shows it.
 */
package core.web.utils.browser

import android.app.Activity
import android.content.Intent
import android.net.Uri

object WebHelper {
    fun open(activity: Activity, url: String, title: String, type: Int) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
