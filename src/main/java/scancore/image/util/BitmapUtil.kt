/*
 * Helpers for image pages. readPictureDegree reads how far an image's EXIF orientation says it
 * should be turned, rotateBitmap turns a bitmap by that many degrees, and saveBitmapToFile writes
 * the result to a file. Read and write failures are caught and returned as 0 degrees or false
 * rather than thrown.
 */
package scancore.image.util

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

/** Bitmap helpers: EXIF rotation, turning and writing. */
object BitmapUtil {
    fun readPictureDegree(path: String): Int = try {
        // Only the three pure rotation tags map to degrees. Mirrored orientations, a missing tag
        // and normal all give 0.
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: Exception) {
        // An unreadable or missing file also gives 0, which callers cannot tell apart from an
        // upright image.
        0
    }

    fun rotateBitmap(bitmap: Bitmap?, degrees: Int): Bitmap? {
        if (bitmap == null) return null
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        // With a 90 or 270 degree matrix the output swaps width and height, so 40x20 becomes
        // 20x40. filter = true smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Writes PNG for a .png file and JPEG otherwise; false when writing fails. */
    fun saveBitmapToFile(bitmap: Bitmap, file: File): Boolean = try {
        // The .png check ignores case, so A.PNG is written as PNG. Every other name, .webp
        // included, gets JPEG bytes.
        val format = if (file.name.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        // Quality 90 only affects JPEG; PNG is lossless. The result is compress's own return
        // value, and use closes the stream even if compress throws.
        FileOutputStream(file).use { bitmap.compress(format, 90, it) }
    } catch (e: Exception) {
        false
    }
}
