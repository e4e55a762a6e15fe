/*
 * Turns one result from SelfieAnalyzeWorker into a state change. A captured selfie is added and
 * the flow heads to submission, an abort returns to CaptureRight with the same selfies, and an
 * error changes nothing.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

class SelfieAnalysisUpdater(private val output: SelfieAnalyzeWorker.Output) :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
        when (output) {
            is SelfieAnalyzeWorker.Output.Captured -> {
                // The worker's selfie goes after the earlier ones, then the state passes through
                // CaptureTransition to Submit.
                updater.state = SelfieState.CaptureTransition(
                    SelfieState.Submit(
                        updater.state.selfies + output.selfie
                    ), true
                )
            }
            is SelfieAnalyzeWorker.Output.Aborted -> {
                updater.state = SelfieState.CaptureRight(updater.state.selfies, true)
            }
            // An error keeps the capture as it is: CaptureRight has nowhere to record it.
            is SelfieAnalyzeWorker.Output.Error -> Unit
        }
    }
}
