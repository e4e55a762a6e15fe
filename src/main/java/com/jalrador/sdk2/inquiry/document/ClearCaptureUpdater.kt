/*
 * Ends any capture step in progress by setting the capture state to None. It reads updater.state
 * when the action runs, so it keeps changes made since the last render.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal object ClearCaptureUpdater : (WorkflowAction<
    DocumentWorkflow.Input,
    State,
    Output
    >.Updater) -> Unit {
    override fun invoke(
        updater: WorkflowAction<
            DocumentWorkflow.Input,
            State,
            Output
            >.Updater
    ) {
        updater.state = updater.state.copyWithCaptureState(State.CaptureState.None)
    }
}
