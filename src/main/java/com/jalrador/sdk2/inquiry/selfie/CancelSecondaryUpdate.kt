/*
 * Runs when CancelSecondary's action is applied and ends the selfie step with Canceled.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

/**
 * update: terminate Canceled.
 */
internal class CancelSecondaryUpdate :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(
        updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater
    ): Unit = with(updater) {
        // Only the output is set; the state is left as it was.
        setOutput(SelfieWorkflow.Output.Canceled)
    }
}
