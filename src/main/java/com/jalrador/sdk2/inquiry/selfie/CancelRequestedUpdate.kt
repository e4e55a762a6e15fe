/*
 * Runs when CancelRequested's action is applied and ends the selfie step as Canceled.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

/** update: terminate Canceled. */
internal class CancelRequestedUpdate :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(
        updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater
    ): Unit = with(updater) {
        // Only the output is emitted; the state stays unchanged.
        setOutput(SelfieWorkflow.Output.Canceled)
    }
}
