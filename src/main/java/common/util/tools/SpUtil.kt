/*
 * Stores and reads boolean flags in one private SharedPreferences file. The file is opened again
 * on each call through the application context held by Koin, so Koin must already be started.
 */
package common.util.tools

import android.content.Context

object SpUtil {
    private fun prefs() = appContext().getSharedPreferences("yunfeng", Context.MODE_PRIVATE)

    fun put(key: String, value: Boolean) {
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate getBoolean already sees the new value.
        prefs().edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean = false): Boolean = prefs().getBoolean(key, defValue)
}
