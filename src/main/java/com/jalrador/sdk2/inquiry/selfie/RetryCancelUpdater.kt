/*
 * Emits Canceled as the workflow output and leaves state unchanged; OnRetryRequested sends it, so
 * a retry request also ends the flow.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

object RetryCancelUpdater :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
        updater.setOutput(SelfieWorkflow.Output.Canceled)
    }
}
