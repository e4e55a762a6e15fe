package com.jalrador.sdk2.inquiry.selfie.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.jalrador.sdk2.inquiry.selfie.Selfie
import com.jalrador.sdk2.inquiry.selfie.databinding.Pi2SelfieOverlayBinding

/**
 * The window over the camera picture: the face circle, the progress arc around it and an arrow
 * showing which way to turn the head.
 */
class SelfieOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = Pi2SelfieOverlayBinding.inflate(LayoutInflater.from(context), this)

    /**
     * direction is the way the face is asked to turn (no arrow for none or the center), progress
     * the share of the pictures taken.
     */
    fun show(direction: Selfie.Direction?, progress: Float) {
        // The arc's setter clamps to 0..1 and redraws.
        binding.progressArc.progress = progress
        // Only LEFT and RIGHT show an arrow; null and every other direction hide it.
        binding.hintImage.isVisible = direction == Selfie.Direction.LEFT || direction == Selfie.Direction.RIGHT
        // Other directions clear the image, so no earlier arrow stays behind.
        when (direction) {
            Selfie.Direction.LEFT -> binding.hintImage.setImageResource(android.R.drawable.ic_media_previous)
            Selfie.Direction.RIGHT -> binding.hintImage.setImageResource(android.R.drawable.ic_media_next)
            else -> binding.hintImage.setImageDrawable(null)
        }
    }
}
