/*
 * Image helper that reads only the bounds first, then decodes at a power-of-two sample size.
 */
package common.permission.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.ViewGroup
import java.io.FileOutputStream

/** Writes src to dst as a JPEG whose longer side is at most 2048 pixels. */
fun compressImage(src: String, dst: String) {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(src, options)
    var sample = 1
    // E.g. 5000x3000: 5000/2 is over 2048, 5000/4 is 1250, so sample 4 gives about 1250x750.
    while (maxOf(options.outWidth, options.outHeight) / sample > 2048) sample *= 2
    options.inJustDecodeBounds = false
    options.inSampleSize = sample
    // An undecodable src returns before dst is opened.
    val bitmap = BitmapFactory.decodeFile(src, options) ?: return
    FileOutputStream(dst).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
    bitmap.recycle()
}

/** Ad placement stand-in: no ad is loaded, the container is left as it is. */
fun attachFragment(container: ViewGroup) {}
