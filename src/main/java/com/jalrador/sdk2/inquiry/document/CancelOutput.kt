/*
 * Screen callback that sends the shared CancelAction through the render context's action sink when
 * invoked. Cancellation therefore reaches the parent as Output.Canceled through a normal workflow
 * action.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.StatefulWorkflow
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Input
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Screen
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal class CancelOutput(
  private val context: StatefulWorkflow<Input, State, Output, Screen>.RenderContext,
  private val workflow: DocumentWorkflow
) : () -> Unit {
  override fun invoke() {
    context.actionSink.send(CancelAction)
  }
}
