package com.jalrador.sdk2.inquiry.selfie

import android.view.View
import androidx.camera.core.ImageCaptureException
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jalrador.sdk2.camera.CameraPreview
import com.jalrador.sdk2.camera.PreviewAttachListener
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Screen.CameraScreen
import com.jalrador.sdk2.inquiry.selfie.databinding.Pi2SelfieCameraBinding
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.ViewEnvironment
import com.squareup.workflow1.ui.backPressedHandler
import kotlinx.coroutines.launch

/**
 * The selfie camera: the front camera's picture under the face window, the hint, the countdown,
 * the flash of a picture taken, and the button that starts the countdown or takes the picture by
 * hand. The camera is bound to the preview, with the first rendering's camera view, whenever the
 * preview is attached to the window.
 */
internal class SelfieCameraScreenRunner(
    private val binding: Pi2SelfieCameraBinding,
    private val cameraPreview: CameraPreview
) : LayoutRunner<CameraScreen> {
    /**
     * This flag ensures the attach listener is added once per runner rather than on every
     * rendering.
     */
    private var cameraBound = false

    override fun showRendering(
        rendering: CameraScreen,
        viewEnvironment: ViewEnvironment
    ) = with(binding) {
        if (!cameraBound) {
            cameraBound = true
            // The listener keeps the first rendering's cameraView, and the cameraView of later
            // renderings is not used here.
            previewviewSelfieCamera.addOnAttachStateChangeListener(
                PreviewAttachListener(rendering.cameraView, rendering.cameraView)
            )
        }
        hintMessage.text = rendering.message
        // countdown is null outside the countdown, which both hides the view and clears its text.
        countdown.isVisible = rendering.countdown != null
        countdown.text = rendering.countdown?.toString()
        flash.isVisible = rendering.flash
        selfieWindow.show(rendering.direction, rendering.progress)

        // The listeners are reset on every rendering, so clicks reach the latest rendering's
        // callbacks.
        cancelButton.setOnClickListener { rendering.onCancel() }
        root.backPressedHandler = { rendering.onBack() }

        val startCountdown = rendering.startCountdown
        val manualCapture = rendering.manualCapture
        button.isVisible = startCountdown != null || manualCapture != null
        // The button is re-enabled on every rendering, which also undoes the disable set in
        // takePicture.
        button.isEnabled = true
        // When startCountdown and manualCapture are both set, startCountdown takes the button.
        when {
            startCountdown != null -> {
                button.setText(R.string.pi2_selfie_start)
                button.setOnClickListener { startCountdown() }
            }
            manualCapture != null -> {
                button.setText(R.string.pi2_selfie_take_photo)
                button.setOnClickListener { takePicture(it, manualCapture) }
            }
        }
    }

    /**
     * The button stays disabled until the picture is saved, so a second tap takes no second one; a
 * picture that fails lets it be tapped again.
     */
    private fun takePicture(button: View, manualCapture: (String) -> Unit) {
        button.isEnabled = false
        // The work is cancelled with the view's lifecycle owner, and !! throws if the button has
        // none.
        button.findViewTreeLifecycleOwner()!!.lifecycleScope.launch {
            try {
                manualCapture(cameraPreview.takePicture(button.context).absolutePath)
            } catch (e: ImageCaptureException) {
                // Only a failed capture re-enables the button here; after a success it waits for
                // the next rendering.
                button.isEnabled = true
            }
        }
    }
}
