/*
 * Builds file locations in the app's storage and the shared root.
 */
package common.media.utils.file

import android.content.Context
import android.os.Environment
import java.io.File

object FileUtils {
    /** A file of that name in the app's own storage folder (made if missing). */
    fun createFile(context: Context, name: String): File {
        // Falls back to internal filesDir when external storage is unavailable.
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        dir.mkdirs()
        // Only the path is returned; the file itself is not created here.
        return File(dir, name)
    }

    fun rootDir(): File = Environment.getExternalStorageDirectory()
}
