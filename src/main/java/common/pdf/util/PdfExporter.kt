/*
 * Keeps, per PDF path, the images added while the process lives, so the page list is lost on
 * restart and each call rebuilds every page.
 */
package common.pdf.util

import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import java.io.File
import java.io.FileOutputStream

/** Builds a PDF one image page at a time: each call rewrites the file with every image added to it so far. */
object PdfExporter {
    private val pages = HashMap<String, MutableList<String>>()

    fun addImage(image: String, pdf: String) {
        val images = pages.getOrPut(pdf) { mutableListOf() }
        images.add(image)
        val document = PdfDocument()
        images.forEachIndexed { i, path ->
            val bitmap = BitmapFactory.decodeFile(path) ?: return@forEachIndexed
            val page = document.startPage(PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, i + 1).create())
            page.canvas.drawBitmap(bitmap, 0f, 0f, null)
            document.finishPage(page)
            bitmap.recycle()
        }
        File(pdf).parentFile?.mkdirs()
        // use closes the stream even if writing fails.
        FileOutputStream(pdf).use { document.writeTo(it) }
        document.close()
    }
}
