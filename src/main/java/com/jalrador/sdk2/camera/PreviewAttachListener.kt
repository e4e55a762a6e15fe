/*
 * Binds a camera preview and image analysis to the activity when the view is attached, and unbinds
 * all use cases when it is detached. On attach it waits until the activity is resumed and gets the
 * provider through CameraView's suspending helper. It then builds a Preview and an ImageAnalysis
 * that runs the analyzer on its own single-thread executor. That executor is handed to a lifecycle
 * observer, and binding failures go to onError.
 */
package com.jalrador.sdk2.camera

import android.util.Size
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.util.concurrent.Executors
import kotlinx.coroutines.launch

/**
 * [View.OnAttachStateChangeListener] that binds the PreviewView to a camera when it is attached
 * to the window.
 */
internal class PreviewAttachListener(
  private val cameraView: CameraView,
  private val rendering: CameraView,
) : View.OnAttachStateChangeListener {
  override fun onViewAttachedToWindow(view: View) {
    // Works whether the listener sits on the PreviewView itself or on a parent that holds one with
    // this id.
    val previewView = view as? PreviewView ?: view.findViewById<PreviewView>(R.id.preview_view)!!
    val activity = view.context as AppCompatActivity
    activity.lifecycleScope.launchWhenResumed {
      // The view may have been detached while waiting for resume, so binding is skipped then.
      if (!previewView.isAttachedToWindow) return@launchWhenResumed

      val cameraProvider = cameraView.getCameraProvider(activity)
      val preview = Preview.Builder().build()
      preview.setSurfaceProvider(previewView.surfaceProvider)
      val rotation = previewView.display.rotation
      val imageAnalysis = ImageAnalysis.Builder()
        .setImageQueueDepth(0)
        .setTargetResolution(Size(2000, 2000))
        .setTargetRotation(rotation)
        .build()

      val cameraExecutor = Executors.newSingleThreadExecutor()
      imageAnalysis.setAnalyzer(cameraExecutor, cameraView.analyzer)

      val cameraSelector = cameraView.cameraSelector

      (previewView.context as LifecycleOwner).lifecycle.addObserver(ServiceShutdownObserver(cameraExecutor))

      try {
        // Clears use cases left from an earlier attach before binding again.
        cameraProvider.unbindAll()
        cameraProvider.bindToLifecycle(
          activity,
          cameraSelector,
          preview,
          imageAnalysis
        )
      } catch (exc: Exception) {
        rendering.onError()
      }
      previewView.contentDescription =
        previewView.context.getString(R.string.pi2_camera_is_on_content_description)
    }
  }

  override fun onViewDetachedFromWindow(view: View) {
    val activity = view.context as AppCompatActivity
    activity.lifecycleScope.launch {
      cameraView.getCameraProvider(activity).unbindAll()
    }
  }
}
