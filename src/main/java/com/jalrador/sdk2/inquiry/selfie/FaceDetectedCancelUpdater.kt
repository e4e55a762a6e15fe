/*
 * Ends the selfie workflow from the face-detected step by emitting Output.Canceled, without
 * assigning any new state.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

internal object FaceDetectedCancelUpdater :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
        updater.setOutput(SelfieWorkflow.Output.Canceled)
    }
}
