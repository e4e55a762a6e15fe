/*
 * Replaces the current state with CaptureRight, keeping the collected selfies and passing true,
 * matching what SelfieAnalysisUpdater does on Aborted.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

object RightCaptureUpdater :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
        updater.state = SelfieState.CaptureRight(updater.state.selfies, true)
    }

}
