package com.jalrador.sdk2.inquiry.selfie.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.jalrador.sdk2.inquiry.selfie.R

/**
 * Dims the camera picture around the circle in the middle that the face goes into.
 */
class CircleMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val mask = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.dim_overlay)
    }
    /**
     * Even-odd filling leaves the circle, which lies inside the rectangle, unpainted. Only the
     * area around the circle is dimmed.
     */
    private val path = Path().apply { fillType = Path.FillType.EVEN_ODD }

    override fun onDraw(canvas: Canvas) {
        // The path is reused on every draw, so without the reset it would gather shapes and the
        // even-odd fill would flip.
        path.reset()
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        path.addCircle(width / 2f, height / 2f, circleRadius(width, height), Path.Direction.CW)
        canvas.drawPath(path, mask)
    }
}

/**
 * The radius of the face circle in a view of the given size; the progress arc runs around it.
 */
internal fun circleRadius(width: Int, height: Int) = minOf(width, height) * 0.4f
