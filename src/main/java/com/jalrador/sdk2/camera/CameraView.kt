package com.jalrador.sdk2.camera

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.squareup.workflow1.ui.AndroidViewRendering
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.ViewFactory
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Rendering that displays a camera preview and runs an [ImageAnalysis.Analyzer], from the camera
 * that cameraSelector picks.
 */
data class CameraView(
  val onError: () -> Unit,
  val analyzer: ImageAnalysis.Analyzer,
  val cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
) : AndroidViewRendering<CameraView> {
  /**
   * The listener is added once, when the view is built from this instance, so the camera is bound
   * with this instance's analyzer and errors go to its onError, whatever later renderings show.
   */
  override val viewFactory: ViewFactory<CameraView> =
    LayoutRunner.bind(CameraViewLayoutBinding::inflate) { binding ->
      binding.root.addOnAttachStateChangeListener(PreviewAttachListener(this@CameraView, this@CameraView))
      LayoutRunner { _, _ -> }
    }

  /**
   * A suspending function that reliably gets the [ProcessCameraProvider].
   */
  internal suspend fun getCameraProvider(context: Context): ProcessCameraProvider =
    suspendCoroutine { ctn ->
      ProcessCameraProvider.getInstance(context).also { cameraProvider ->
        cameraProvider.addListener({
          // Runs on the main executor once the future completes; get() does not block here, and a
          // failed future throws at this call.
          ctn.resume(cameraProvider.get())
        }, ContextCompat.getMainExecutor(context))
      }
    }
}
