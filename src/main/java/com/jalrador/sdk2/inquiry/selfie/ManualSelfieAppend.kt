package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

/** update: append a manually captured center selfie to the state's selfies and move on to
 * [SelfieState.Submit] through a capture transition. */
internal class ManualSelfieAppend(private val absolutePath: String) :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    /**
     * Always appends one CENTER selfie marked MANUAL, regardless of which state the workflow was
     * in.
     */
    override fun invoke(
        updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater
    ): Unit = with(updater) {
        // Wraps Submit in a capture transition; ApplyCaptureTransition later unwraps it to reach
        // Submit.
        state = SelfieState.CaptureTransition(
            SelfieState.Submit(
                state.selfies + Selfie(
                    absolutePath,
                    Selfie.Direction.CENTER,
                    Selfie.CaptureMethod.MANUAL,
                )
            ),
            true
        )
    }
}
