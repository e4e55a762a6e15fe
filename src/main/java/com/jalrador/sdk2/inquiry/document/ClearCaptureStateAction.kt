/*
 * Action that resets the capture sub-state to CaptureState.None, building the new state from a
 * State captured at construction.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Input
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State.CaptureState

internal class ClearCaptureStateAction(
  private val renderState: State
) : WorkflowAction<Input, State, Output>() {
  override fun Updater.apply() {
    // Starts from renderState rather than the updater's current state, so any change applied after
    // that snapshot is overwritten.
    state = renderState.copyWithCaptureState(CaptureState.None)
  }
}
