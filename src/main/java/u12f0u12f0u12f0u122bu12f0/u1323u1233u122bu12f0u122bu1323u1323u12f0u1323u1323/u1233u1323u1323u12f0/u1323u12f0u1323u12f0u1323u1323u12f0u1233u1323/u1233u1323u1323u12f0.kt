/*
 * Shares image files with other apps through the system chooser: one file as ACTION_SEND, or a
 * list as ACTION_SEND_MULTIPLE. Both methods turn each File into a content URI from the app's
 * FileProvider, whose authority is the package name plus .fileprovider. Both also grant the
 * receiving app read access to those URIs.
 */
package u12f0u12f0u12f0u122bu12f0.u1323u1233u122bu12f0u122bu1323u1323u12f0u1323u1323.u1233u1323u1323u12f0.u1323u12f0u1323u12f0u1323u1323u12f0u1233u1323

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object u1233u1323u1323u12f0 {
    /**
     * getUriForFile throws IllegalArgumentException when the file lies outside the paths
     * configured for that provider.
     */
    private fun uri(activity: Activity, file: File): Uri =
        FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)

    fun ጣራሳራራ(activity: Activity, file: File) {
        val intent = Intent(Intent.ACTION_SEND).setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri(activity, file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A null title leaves the chooser with its default heading.
        activity.startActivity(Intent.createChooser(intent, null))
    }

    fun ጣደጣደጣጣደሳጣ(activity: Activity, files: List<File>) {
        // The URIs are copied into an ArrayList because putParcelableArrayListExtra takes one. An
        // empty list still starts the chooser.
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(files.map { uri(activity, it) }))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
