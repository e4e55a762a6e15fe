/*
 * Stateless workflow that builds a fresh camera view on every render, passing along whichever
 * frame analyzer the caller supplies as input.
 */
package com.jalrador.sdk2.camera

import androidx.camera.core.ImageAnalysis
import com.squareup.workflow1.StatelessWorkflow
import javax.inject.Inject

/**
 * Presents a view containing a camera preview.
 */
internal class CameraWorkflow @Inject constructor() : StatelessWorkflow<CameraWorkflow.Input, CameraWorkflow.Output, CameraView>() {

  override fun render(
    renderProps: Input,
    context: RenderContext
  ) = CameraView(onError = {}, analyzer = renderProps.analyzer)

  /**
   * Carries the analyzer that receives camera frames.
   */
  data class Input(val analyzer: ImageAnalysis.Analyzer)

  class Output
}
