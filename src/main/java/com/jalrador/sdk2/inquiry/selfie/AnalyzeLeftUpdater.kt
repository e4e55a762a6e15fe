/*
 * Turns a result from the selfie analyze worker into a state change for the center capture. A
 * captured selfie is appended to the list and the flow moves on to the left pose through a
 * transition state. An abort or an error keeps the center state and only sets one of its fields.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Input
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Output

internal class AnalyzeLeftUpdater(
  private val output: SelfieAnalyzeWorker.Output,
) : (WorkflowAction<Input, SelfieState, Output>.Updater) -> Unit {
  override fun invoke(updater: WorkflowAction<Input, SelfieState, Output>.Updater) {
    // Only applies while the center capture is still active.
    val currentState = updater.state as? SelfieState.CaptureCenter ?: return
    // An error keeps the selfies collected so far and only stores the error on the center state.
    when (output) {
      is SelfieAnalyzeWorker.Output.Captured -> updater.state =
        SelfieState.CaptureTransition(
          SelfieState.CaptureLeft(
            updater.state.selfies + output.selfie
          ),
          true
        )
      is SelfieAnalyzeWorker.Output.Aborted -> updater.state =
        (currentState).copy(resetTimeout = true)
      is SelfieAnalyzeWorker.Output.Error -> updater.state =
        (currentState).copy(submitError = output.error)
    }
  }
}
