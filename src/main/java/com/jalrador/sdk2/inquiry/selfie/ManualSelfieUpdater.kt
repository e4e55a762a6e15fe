/*
 * Appends the image at path as a Selfie with direction RIGHT and capture method MANUAL. It then
 * sets the state to a CaptureTransition that leads to Submit with the earlier selfies followed by
 * the new one.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

class ManualSelfieUpdater(private val path: String) :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
        updater.state = SelfieState.CaptureTransition(
            SelfieState.Submit(
                updater.state.selfies + Selfie(
                    path,
                    Selfie.Direction.RIGHT,
                    Selfie.CaptureMethod.MANUAL
                )
            ), true
        )
    }
}
