/*
 * Binds each government-ID camera rendering to its view binding, refreshing text, navigation
 * handlers, capture-button state, overlay guide and animation, and listeners on every
 * showRendering call. Both capture paths call CameraPreview.takePicture imagesToCapture times in a
 * coroutine on the main dispatcher and collect the file paths. The paths then go back to the
 * rendering through manuallyCapture or autoCapture. The only state kept across renderings is
 * autoCaptureJob, which stops overlapping auto-capture runs.
 */
package com.jalrador.sdk2.inquiry.governmentid

import android.view.View
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.ViewEnvironment
import com.squareup.workflow1.ui.backPressedHandler
import com.jalrador.sdk2.camera.CameraPreview
import com.jalrador.sdk2.inquiry.governmentid.GovernmentIdWorkflow.Screen.CameraScreen
import com.jalrador.sdk2.inquiry.governmentid.GovernmentIdWorkflow.Screen.Overlay
import com.jalrador.sdk2.inquiry.governmentid.databinding.Pi2GovernmentidCameraBinding
import com.jalrador.sdk2.inquiry.shared.resourceIdFromAttr
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class CameraScreenRunner(
  private val binding: Pi2GovernmentidCameraBinding,
  private val cameraPreview: CameraPreview
) :
  LayoutRunner<CameraScreen> {

  /**
   * Holds the current auto-capture coroutine, so later renderings with autoCapturing set start a
   * new run only after this one is no longer active.
   */
  private var autoCaptureJob: Job? = null

  override fun showRendering(
    rendering: CameraScreen,
    viewEnvironment: ViewEnvironment
  ) = with(binding) {
    val context = binding.root.context
    overlayText.text = rendering.message

    // When the attribute resolves to no resource, the let is skipped and the icon keeps its
    // current image.
    context.resourceIdFromAttr(R.attr.personaLockImage)?.let(disclaimerIcon::setImageResource)
    disclaimer.text = rendering.disclaimer

    closeX.setOnClickListener { rendering.close() }
    backArrow.setOnClickListener { rendering.back() }
    // The system back press goes to the same back callback as the back arrow.
    root.backPressedHandler = { rendering.back() }

    when (rendering.captureButtonState) {
      CameraScreen.ManualCapture.Hidden -> {
        binding.button.visibility = View.INVISIBLE
      }
      CameraScreen.ManualCapture.Disabled -> {
        binding.button.isEnabled = false
      }
      CameraScreen.ManualCapture.Enabled -> {
        binding.button.visibility = View.VISIBLE
        binding.button.isEnabled = true
      }
    }

    // Set guide icons and animations based on screens
    when (rendering.overlay) {
      is Overlay.GenericFront -> {
        // The guide drawable level follows the overlay: 0 generic front, 1 passport, 2 barcode, 3
        // rectangle; GenericFront and Rectangle share one animation.
        overlayGuide.setImageLevel(0)
        overlayIcon.setAnimation(R.raw.pi2_id_front_processing_lottie)
      }
      Overlay.Passport -> {
        overlayGuide.setImageLevel(1)
        overlayIcon.setAnimation(R.raw.pi2_mrz_intro_lottie)
      }
      Overlay.Barcode -> {
        overlayGuide.setImageLevel(2)
        overlayIcon.setAnimation(R.raw.pi2_barcode_intro_lottie)
      }
      Overlay.Rectangle -> {
        overlayGuide.setImageLevel(3)
        overlayIcon.setAnimation(R.raw.pi2_id_front_processing_lottie)
      }
    }

    // The frame drawable is rebuilt from the capture style attribute on each rendering.
    overlay.background = binding.root.context.createIdFrameWithAttributes(R.attr.personaIdFrameCaptureStyle)

    // Flashlight
    flashlightToggle.setOnCheckedChangeListener { _, isChecked ->
      cameraPreview.enableTorch(isChecked)
    }

    // Manual Capture
    binding.button.setOnClickListener {
      // Turning the button off at once keeps further taps from starting parallel capture runs.
      it.isEnabled = false
      CoroutineScope(Dispatchers.Main).launch {
        val cutoffHighQualityCaptures = rendering.imagesToCapture
        val images = mutableListOf<String>()
        // With imagesToCapture 3, pictures are taken one after another and three paths are passed
        // in capture order; with 0, an empty list is passed.
        repeat(cutoffHighQualityCaptures) {
          val capture = cameraPreview.takePicture(binding.button.context)
          images += capture.absolutePath
        }

        rendering.manuallyCapture(images)
      }
    }

    // Auto Capture
    if (rendering.autoCapturing && autoCaptureJob?.isActive != true) {
      // A re-render while a capture run is still going starts no second one.
      autoCaptureJob = CoroutineScope(Dispatchers.Main).launch {
        // The count and the callback come from the rendering captured at launch, so later
        // renderings don't change a run already under way.
        val cutoffHighQualityCaptures = rendering.imagesToCapture
        val images = mutableListOf<String>()
        repeat(cutoffHighQualityCaptures) {
          val capture = cameraPreview.takePicture(binding.button.context)
          images += capture.absolutePath
        }
        rendering.autoCapture(images)
      }
    }

    // Tap to focus
    binding.previewView.setOnClickListener { cameraPreview.focus(binding.previewView) }
  }
}
