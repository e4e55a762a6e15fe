/*
 * Applies a face detector result while the workflow is in StartCapture.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

internal class StartCaptureDetectUpdater(
    private val output: SelfieDetectWorker.Output
) : (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
        // Precondition: the current state is StartCapture, because this cast has no check before
        // it.
        val startCapture = updater.state as SelfieState.StartCapture
        // The when has to cover every case, so Output has exactly these two. Found moves to
        // StartCaptureFaceDetected. Error stays in StartCapture, sets faceDetected to false and
        // replaces selfieError.
        updater.state = when (output) {
            SelfieDetectWorker.Output.Found -> SelfieState.StartCaptureFaceDetected
            is SelfieDetectWorker.Output.Error -> startCapture.copy(
                faceDetected = false,
                selfieError = output.error
            )
        }
    }
}
