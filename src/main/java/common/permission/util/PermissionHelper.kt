/*
 * Permission helper whose deferred blocks live in a map by request code, so the activity must pass
 * its permission results to onResult for them to run; it also shows a tap-to-hide guide and
 * colours text.
 */
package common.permission.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rh.scan.yunfeng.R

/**
 * Runs a block when its permissions are granted; otherwise asks for them and keeps the block with
 * its request code, to run once from [onResult] if the user grants them.
 */
object PermissionHelper {
    private val pending = HashMap<Int, () -> Unit>()

    /**
     * Android 13 and later ask for READ_MEDIA_IMAGES; older versions ask for read and write
     * external storage.
     */
    fun storagePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun requestPermission(activity: Activity, block: () -> Unit) {
        request(activity, storagePermissions(), 0, block)
    }

    fun request(activity: Activity, permissions: Array<String>, requestCode: Int, block: () -> Unit) {
        if (permissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            block()
        } else {
            // A second request with the same code replaces the earlier block, which then never
            // runs.
            pending[requestCode] = block
            activity.requestPermissions(permissions, requestCode)
        }
    }

    /** The activity's permission result: runs the block that asked when every permission is granted. */
    fun onResult(requestCode: Int, grantResults: IntArray) {
        // Removed whatever the outcome, so a denial drops the block.
        val block = pending.remove(requestCode)
        // An empty result, as after an interrupted request, runs nothing.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) block?.invoke()
    }

    /** Shows the guide held in container; a tap on it hides it again. */
    fun showGuide(activity: Activity, container: ViewGroup) {
        container.visibility = View.VISIBLE
        container.setOnClickListener { it.visibility = View.GONE }
    }

    fun highlight(view: TextView) {
        view.setTextColor(view.context.getColor(R.color.text_checked))
    }
}
