/*
 * Starts the selfie countdown, but only from the face-detected state.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

internal object StartCountdownUpdater :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
        // Calls made from any other state do nothing.
        if (updater.state !is SelfieState.StartCaptureFaceDetected) return

        // Three ticks of CountdownTickUpdater take this countdown to the capture state.
        updater.state = SelfieState.CountdownToCapture(countDown = 3)
    }
}
