/*
 * Runs when the auto-capture wait runs out and ends the selfie step with the Canceled output.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

/** update: terminate Canceled. */
internal class AutoCaptureTimeoutUpdate :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(
        updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater
    ): Unit = with(updater) {
        // Only the output is set; the state stays as it was.
        setOutput(SelfieWorkflow.Output.Canceled)
    }
}
