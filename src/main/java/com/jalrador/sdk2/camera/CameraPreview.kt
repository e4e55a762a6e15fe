package com.jalrador.sdk2.camera

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.io.File
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

/**
 * Still pictures, torch and focus for the camera that shows the preview, the one cameraSelector
 * picks (the back one unless said otherwise). The picture use case joins the camera that the
 * activity's lifecycle has bound when it is first needed, and again after the preview rebinds the
 * camera.
 */
internal class CameraPreview @Inject constructor(
  private val context: Context,
  private val cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
) {
  /**
   * Every call uses this one capture use case, and each camera() call binds this same instance to
   * the activity's lifecycle.
   */
  private val imageCapture = ImageCapture.Builder()
    .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
    .build()

  fun enableTorch(enabled: Boolean) {
    // The context must be the activity as LifecycleOwner. Any other context throws
    // ClassCastException here.
    val owner = context as LifecycleOwner
    owner.lifecycleScope.launch { camera(context).cameraControl.enableTorch(enabled) }
  }

  /**
   * Takes a full-quality picture and saves it as a JPEG in the cache dir.
   */
  suspend fun takePicture(context: Context): File {
    // The capture use case must be bound to the camera before it can take a picture.
    camera(context)
    // The millisecond timestamp keeps each picture's name apart within the cache dir.
    val photoFile = File(context.cacheDir, "government_id_${System.currentTimeMillis()}.jpg")
    val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
    // Callbacks come on the main thread, and a failed capture is thrown from this suspend call as
    // ImageCaptureException.
    return suspendCoroutine { ctn ->
      imageCapture.takePicture(
        outputOptions,
        ContextCompat.getMainExecutor(context),
        object : ImageCapture.OnImageSavedCallback {
          override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
            ctn.resume(photoFile)
          }

          override fun onError(exception: ImageCaptureException) {
            ctn.resumeWithException(exception)
          }
        }
      )
    }
  }

  /**
   * Focuses and meters on the middle of the preview.
   */
  fun focus(previewView: PreviewView) {
    // This is the centre of the view in view pixels; a 1080 x 1920 preview meters at (540, 960).
    val point = previewView.meteringPointFactory
      .createPoint(previewView.width / 2f, previewView.height / 2f)
    val owner = context as LifecycleOwner
    owner.lifecycleScope.launch {
      camera(previewView.context).cameraControl.startFocusAndMetering(FocusMeteringAction.Builder(point).build())
    }
  }

  private suspend fun camera(context: Context): Camera {
    val cameraProvider = suspendCoroutine<ProcessCameraProvider> { ctn ->
      val future = ProcessCameraProvider.getInstance(context)
      // The listener runs only once the future has completed, so get() does not block the main
      // thread.
      future.addListener({ ctn.resume(future.get()) }, ContextCompat.getMainExecutor(context))
    }
    return cameraProvider.bindToLifecycle(
      context as LifecycleOwner,
      cameraSelector,
      imageCapture
    )
  }
}
