/*
 * Replaces the current state with CaptureLeft, carrying over the collected selfies and passing
 * true as the second argument.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

object LeftCaptureUpdater :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
        updater.state = SelfieState.CaptureLeft(updater.state.selfies, true)
    }
}
