package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

/** update: if the state is a [SelfieState.CaptureTransition], move on to its next state. */
internal object ApplyCaptureTransition :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    /**
     * A no-op for any state other than CaptureTransition, so it is harmless to send twice.
     */
    override fun invoke(
        updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater
    ): Unit = with(updater) {
        val nextState = (state as? SelfieState.CaptureTransition)?.nextState
        // Without the null check, a non-transition state would be overwritten.
        if (nextState != null) {
            state = nextState
        }
    }
}
