/*
 * Stateless singleton action that moves the capture sub-state to CheckCameraPermissions and emits
 * no output.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Input
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State.CaptureState

internal object RequestCameraPermissionsAction :
  WorkflowAction<Input, State, Output>() {

  override fun Updater.apply() {
    // Copies the current updater state, so every other field keeps its value.
    state = state.copyWithCaptureState(CaptureState.CheckCameraPermissions)
  }
}
