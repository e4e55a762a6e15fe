/*
 * Screen callback that sends the shared BackAction through the render context's action sink when
 * invoked. The Output.Back emission therefore happens as a workflow action, not directly inside
 * the screen code.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.StatefulWorkflow
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Input
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Screen
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal class BackOutput(
  private val context: StatefulWorkflow<Input, State, Output, Screen>.RenderContext,
  private val workflow: DocumentWorkflow
) : () -> Unit {
  override fun invoke() {
    context.actionSink.send(BackAction)
  }
}
