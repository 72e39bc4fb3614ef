/*
 * Opens the system share chooser with plain text so the user picks which app receives it.
 */
package appbase.share.util.text

import android.app.Activity
import android.content.Intent

object ShareUtil {
    fun shareText(activity: Activity, text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
