package com.jalrador.sdk2.inquiry.selfie.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.jalrador.sdk2.inquiry.selfie.R

/**
 * An arc around the face circle, from the top clockwise, as long as the share of the pictures
 * taken: [progress] from 0 (none) to 1 (all).
 */
class ProgressArcView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var progress: Float = 0f
        set(value) {
            // Values outside 0..1 are clamped, so the arc never passes a full circle or runs
            // backwards.
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    private val arc = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.pi2_selfie_progress)
        style = Paint.Style.STROKE
        strokeWidth = 8 * resources.displayMetrics.density
    }
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        val radius = circleRadius(width, height)
        // Same centre and radius as the mask's circle, so the arc rings the face circle. For
        // example, a 1000 by 800 view gives radius 320.
        bounds.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        // -90 degrees is the top. Progress 0.25 sweeps 90 degrees clockwise.
        canvas.drawArc(bounds, -90f, 360f * progress, false, arc)
    }
}
