/*
 * Acts as a no-argument callback that sends an action moving the capture state to
 * SelectFileSecondState with no document.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal class SendSelectFileSecondStateAction(
    private val context: StatefulWorkflow<DocumentWorkflow.Input, State, Output, DocumentWorkflow.Screen>.RenderContext,
    private val workflow: DocumentWorkflow,
    private val renderState: State
) : () -> Unit {
    override fun invoke() {
        context.actionSink.send(
            workflow.action {
                // Passing null replaces any document that SendDocumentSelectedAction had put into
                // this state. Other fields come from the render-time snapshot.
                state = renderState.copyWithCaptureState(
                    State.CaptureState.SelectFileSecondState(
                        null
                    )
                )
            }
        )
    }
}
