/*
 * Moves from waiting for autocapture into the capture countdown, carrying the government ID found
 * by back-side analysis.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.WorkflowAction

internal class CountdownFromBackUpdate(
  private val renderState: GovernmentIdState,
  private val output: GovernmentIdAnalyzeWorker.Output,
) : WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>() {
  override fun Updater.apply() {
    // The casts throw unless renderState is WaitForAutocapture and output is Output.Back.
    // uploadingIds comes from the live state, so uploads begun after render are kept.
    state =
      GovernmentIdState.CountdownToCapture(
        renderState.currentSide,
        state.uploadingIds,
        (renderState as GovernmentIdState.WaitForAutocapture).id,
        (output as GovernmentIdAnalyzeWorker.Output.Back).governmentId,
        renderState.remainingSides,
      )
  }
}
