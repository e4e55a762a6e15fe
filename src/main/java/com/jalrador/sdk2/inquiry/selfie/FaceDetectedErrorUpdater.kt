/*
 * Turns a detection error seen during the face-detected step into a return to StartCapture that
 * carries the error.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

internal class FaceDetectedErrorUpdater(
    private val output: SelfieDetectWorker.Output
) : (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
        // There is no state check here, so an Error replaces whatever the current state is. Any
        // other output leaves the state unchanged.
        when (output) {
            is SelfieDetectWorker.Output.Error -> {
                updater.state = SelfieState.StartCapture(
                    selfieError = output.error
                )
            }
            else -> { }
        }
    }
}
