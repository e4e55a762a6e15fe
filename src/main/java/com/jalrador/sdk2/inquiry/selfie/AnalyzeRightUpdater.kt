/*
 * Applies a selfie analyze worker result to whatever state is current. A captured selfie is
 * appended and the flow moves on to the right pose through a transition state.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Input
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Output

internal class AnalyzeRightUpdater(
  private val output: SelfieAnalyzeWorker.Output,
) : (WorkflowAction<Input, SelfieState, Output>.Updater) -> Unit {
  override fun invoke(updater: WorkflowAction<Input, SelfieState, Output>.Updater) {
    // An abort restarts the left capture with the selfies kept. Any other result, such as Error,
    // leaves the state unchanged.
    when (output) {
      is SelfieAnalyzeWorker.Output.Captured -> updater.state =
        SelfieState.CaptureTransition(
          SelfieState.CaptureRight(
            updater.state.selfies + output.selfie
          ),
          true
        )
      is SelfieAnalyzeWorker.Output.Aborted -> updater.state =
        SelfieState.CaptureLeft(updater.state.selfies, true)
      else -> {
      }
    }
  }
}
