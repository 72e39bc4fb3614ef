/*
 * Returns the device's ANDROID_ID secure setting, or an empty string when the lookup gives null.
 */
package common.util.tools

import android.provider.Settings

object DeviceInfo {
    fun deviceId(): String =
        Settings.Secure.getString(appContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
