/*
 * Leaves image review and waits for autocapture again, keeping the same side, id and remaining
 * sides.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.WorkflowAction

internal class ResumeAutocaptureUpdate(
  private val renderState: GovernmentIdState,
  private val workflow: GovernmentIdWorkflow,
) : WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>() {
  override fun Updater.apply() {
    // renderState must be ReviewCapturedImage. Manual capture resets to the workflow's default for
    // these props and side, and uploadingIds comes from the live state.
    state =
      GovernmentIdState.WaitForAutocapture(
        renderState.currentSide,
        state.uploadingIds,
        (renderState as GovernmentIdState.ReviewCapturedImage).id,
        workflow.getManualCaptureDefaultState(props, renderState.currentSide),
        renderState.remainingSides,
      )
  }
}
