package common.permission.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rh.scan.yunfeng.R

/** Runs a block when its permissions are granted; otherwise asks for them and runs nothing. */
object PermissionHelper {
    fun storagePermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun requestPermission(activity: Activity, block: () -> Unit) {
        request(activity, storagePermissions(), 0, block)
    }

    fun request(activity: Activity, permissions: Array<String>, requestCode: Int, block: () -> Unit) {
        if (permissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            block()
        } else {
            activity.requestPermissions(permissions, requestCode)
        }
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
