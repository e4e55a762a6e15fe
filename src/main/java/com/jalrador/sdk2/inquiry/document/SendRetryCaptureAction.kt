package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal class SendRetryCaptureAction(
    private val context: StatefulWorkflow<DocumentWorkflow.Input, State, Output, DocumentWorkflow.Screen>.RenderContext,
    private val workflow: DocumentWorkflow
) : () -> Unit {
    override fun invoke() {
        context.actionSink.send(
            workflow.action {
                // Retry sets the same Finished state as finishing capture; any difference between
                // the two must come from how Finished is handled.
                state = State.Finished
            }
        )
    }
}
