/*
 * Reports failure to the parent: run as an action's update, it emits Output.Errored and leaves the
 * workflow state exactly as it was.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal object ErroredUpdater : (WorkflowAction<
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
        updater.setOutput(Output.Errored)
    }
}
