// Stand-in for the OCR SDK's crop view (not served by any registry), written from the app's calls:
// shows an image fitted to the view; crop(rect) returns that region (view coordinates) of the bitmap.
package com.baidu.ocr.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var bitmap: Bitmap? = null
    private val matrix = Matrix()

    fun setFilePath(path: String?) {
        setBitmap(BitmapFactory.decodeFile(path))
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        fit()
        invalidate()
    }

    fun crop(frame: Rect): Bitmap {
        val source = bitmap!!
        val inverse = Matrix()
        matrix.invert(inverse)
        val region = RectF(frame)
        inverse.mapRect(region)
        val r = Rect()
        region.round(r)
        if (!r.intersect(0, 0, source.width, source.height)) r.set(0, 0, source.width, source.height)
        return Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bitmap?.let { canvas.drawBitmap(it, matrix, null) }
    }

    private fun fit() {
        val b = bitmap
        matrix.reset()
        if (b != null && width > 0 && height > 0) {
            matrix.setRectToRect(
                RectF(0f, 0f, b.width.toFloat(), b.height.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Matrix.ScaleToFit.CENTER
            )
        }
    }
}
