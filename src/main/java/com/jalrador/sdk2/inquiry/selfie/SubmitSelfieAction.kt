package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

/**
 * Submits the selfies held so far with the center picture taken by hand at path.
 */
internal class SubmitSelfieAction(
    private val path: String
) : (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
        // Appends, so the manual center picture comes after any earlier selfies; from a state
        // holding none, Submit gets just this one.
        updater.state = SelfieState.Submit(
            updater.state.selfies + Selfie(path, Selfie.Direction.CENTER, Selfie.CaptureMethod.MANUAL)
        )
    }
}
