package com.jalrador.sdk2.inquiry.governmentid

import com.jalrador.sdk2.camera.CameraPreview
import com.jalrador.sdk2.camera.PreviewAttachListener
import com.jalrador.sdk2.inquiry.governmentid.GovernmentIdWorkflow.Screen.CameraScreen
import com.jalrador.sdk2.inquiry.governmentid.databinding.Pi2GovernmentidCameraBinding
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.ViewEnvironment
import com.squareup.workflow1.ui.ViewFactory
import javax.inject.Inject

/**
 * Shows the camera screen through [CameraScreenRunner], and binds the camera to its preview, with
 * the analyzer of the first rendering, whenever the preview is attached to the window.
 */
class GovernmentIdCameraScreenViewFactory @Inject internal constructor(
  cameraPreview: CameraPreview
) : ViewFactory<CameraScreen> by LayoutRunner.bind(Pi2GovernmentidCameraBinding::inflate, { binding ->
  val runner = CameraScreenRunner(binding, cameraPreview)
  /**
   * Per inflated view: the listener is added once, so the first rendering's cameraView stays bound
   * and later renderings add no more listeners.
   */
  var cameraBound = false
  object : LayoutRunner<CameraScreen> {
    override fun showRendering(rendering: CameraScreen, viewEnvironment: ViewEnvironment) {
      if (!cameraBound) {
        cameraBound = true
        binding.previewView.addOnAttachStateChangeListener(
          PreviewAttachListener(rendering.cameraView, rendering.cameraView)
        )
      }
      // The inner runner gets every rendering, including the first.
      runner.showRendering(rendering, viewEnvironment)
    }
  }
})
