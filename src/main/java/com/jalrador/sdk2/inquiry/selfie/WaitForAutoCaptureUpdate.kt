/*
 * Replaces whatever state is current with WaitForAutoCapture. That state is a single object, so no
 * selfies from the earlier state carry over.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

/**
 * update: move to [SelfieState.WaitForAutoCapture].
 */
internal class WaitForAutoCaptureUpdate :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(
        updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater
    ): Unit = with(updater) {
        // The same object is set every time, whatever the earlier state was.
        state = SelfieState.WaitForAutoCapture
    }
}
