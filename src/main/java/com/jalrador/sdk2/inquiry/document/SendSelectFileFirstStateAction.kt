/*
 * Acts as a no-argument callback that sends an action moving the capture state to
 * SelectFileFirstState.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal class SendSelectFileFirstStateAction(
    private val context: StatefulWorkflow<DocumentWorkflow.Input, State, Output, DocumentWorkflow.Screen>.RenderContext,
    private val workflow: DocumentWorkflow,
    private val renderState: State
) : () -> Unit {
    override fun invoke() {
        context.actionSink.send(
            workflow.action {
                // null puts the step in place with no document attached. Other fields come from
                // the render-time snapshot, so changes applied after that render are replaced.
                state = renderState.copyWithCaptureState(
                    State.CaptureState.SelectFileFirstState(
                        null
                    )
                )
            }
        )
    }
}
