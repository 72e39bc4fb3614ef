/*
 * Returns the installed app's version name from the package manager, or an empty string when the
 * package info has none.
 */
package common.util.tools

object AppInfo {
    fun versionName(): String {
        val context = appContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
