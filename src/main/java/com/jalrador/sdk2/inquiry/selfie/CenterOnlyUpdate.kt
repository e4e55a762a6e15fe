package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

/** update: switch to [SelfieState.CenterOnly], keeping the selfies taken so far. */
internal class CenterOnlyUpdate :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    /**
     * Runs from any state; existing selfies carry over, so none are lost when switching modes.
     */
    override fun invoke(
        updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater
    ): Unit = with(updater) {
        // The true flag matches the one CaptureResultUpdate passes on abort.
        state = SelfieState.CenterOnly(state.selfies, true)
    }
}
