package com.hn.catv.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 字体大小滑块: a track with one stop per font size; touching or dragging moves the thumb to the
 * nearest stop and tells the listener that stop's size (sp). Starts on the standard size.
 */
class FontResizeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnFontChangeListener {
        fun onFontChange(size: Float)
    }

    private val sizes = floatArrayOf(13f, 19f, 25f)
    private val labels = arrayOf("小", "标准", "大")

    private var index = 1

    private var listener: OnFontChangeListener? = null

    private val density = resources.displayMetrics.density

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 2 * density
        color = Color.parseColor("#999999")
    }

    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#555CE9")
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 14 * density
        color = Color.parseColor("#1F252D")
    }

    fun setOnFontChangeListener(listener: OnFontChangeListener) {
        this.listener = listener
    }

    private val margin get() = 24 * density

    private fun stopX(i: Int): Float = margin + (width - 2 * margin) * i / (sizes.size - 1)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height * 2 / 3f
        canvas.drawLine(stopX(0), y, stopX(sizes.size - 1), y, linePaint)
        for (i in sizes.indices) {
            canvas.drawLine(stopX(i), y - 6 * density, stopX(i), y + 6 * density, linePaint)
            canvas.drawText(labels[i], stopX(i), y - 16 * density, textPaint)
        }
        canvas.drawCircle(stopX(index), y, 10 * density, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val nearest = sizes.indices.minByOrNull { Math.abs(stopX(it) - event.x) } ?: index
                if (nearest != index) {
                    index = nearest
                    invalidate()
                    listener?.onFontChange(sizes[index])
                }
                if (event.action == MotionEvent.ACTION_UP) performClick()
            }
        }
        return true
    }
}
