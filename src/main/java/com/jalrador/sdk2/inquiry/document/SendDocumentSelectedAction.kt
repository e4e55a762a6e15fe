/*
 * Acts as a callback taking the chosen document. Each call sends an action that puts that document
 * into SelectFileSecondState.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal class SendDocumentSelectedAction(
    private val context: StatefulWorkflow<DocumentWorkflow.Input, State, Output, DocumentWorkflow.Screen>.RenderContext,
    private val workflow: DocumentWorkflow,
    private val renderState: State
) : (DocumentFile) -> Unit {
    override fun invoke(document: DocumentFile) {
        context.actionSink.send(
            workflow.action {
                // Built from the render-time snapshot, so two calls before a re-render both start
                // from the same base. Only the capture state differs between them.
                state = renderState.copyWithCaptureState(
                    State.CaptureState.SelectFileSecondState(
                        document
                    )
                )
            }
        )
    }
}
