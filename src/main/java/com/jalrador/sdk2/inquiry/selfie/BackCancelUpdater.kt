/*
 * Emits Canceled as the selfie workflow's output without touching state; OnBackPressed wraps it in
 * an action sent to the sink.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

object BackCancelUpdater :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
        updater.setOutput(SelfieWorkflow.Output.Canceled)
    }
}
