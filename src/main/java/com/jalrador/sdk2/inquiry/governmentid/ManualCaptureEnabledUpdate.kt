/*
 * Turns on manual capture while waiting for autocapture and keeps the other fields of the rendered
 * state.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.WorkflowAction

internal class ManualCaptureEnabledUpdate(
  private val renderState: GovernmentIdState,
) : WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>() {
  override fun Updater.apply() {
    // renderState must be WaitForAutocapture or the cast throws. uploadingIds is taken from the
    // live state.
    state =
      (renderState as GovernmentIdState.WaitForAutocapture).copy(
        uploadingIds = state.uploadingIds,
        manualCapture = GovernmentIdWorkflow.Screen.CameraScreen.ManualCapture.Enabled,
      )
  }
}
