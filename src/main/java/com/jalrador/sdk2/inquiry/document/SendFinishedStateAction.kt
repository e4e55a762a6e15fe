/*
 * Acts as a no-argument callback that sends an action setting the state to Finished. It behaves
 * the same as SendFinishCaptureAction: it emits no output and takes no render-time state.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal class SendFinishedStateAction(
    private val context: StatefulWorkflow<DocumentWorkflow.Input, State, Output, DocumentWorkflow.Screen>.RenderContext,
    private val workflow: DocumentWorkflow
) : () -> Unit {
    override fun invoke() {
        context.actionSink.send(
            workflow.action {
                // Replaces the whole state with Finished, as SendFinishCaptureAction does.
                state = State.Finished
            }
        )
    }
}
