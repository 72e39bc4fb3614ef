/*
 * Custom view that only draws lines, with no touch handling or state.
 */
package com.widget.grid

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Draws a three-by-three guide grid over the camera view.
 */
class PhotoGridView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint().apply {
        color = Color.WHITE
        strokeWidth = 2f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // i takes 1 and 2: the two inner lines each way, with no border lines.
        for (i in 1..2) {
            // Float division keeps the thirds exact; e.g. width 1080 puts lines at x 360 and 720.
            val x = width * i / 3f
            val y = height * i / 3f
            canvas.drawLine(x, 0f, x, height.toFloat(), paint)
            canvas.drawLine(0f, y, width.toFloat(), y, paint)
        }
    }
}
