/*
 * Sets the capture state back to None. Unlike ClearCaptureUpdater, which reads updater.state when
 * the action runs, this starts from the state captured at render time.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal class ResetCaptureStateUpdater(
    private val renderState: State
) : (WorkflowAction<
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
        updater.state = renderState.copyWithCaptureState(State.CaptureState.None)
    }
}
