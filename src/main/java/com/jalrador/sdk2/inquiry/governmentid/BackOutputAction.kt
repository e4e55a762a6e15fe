/*
 * Callback for a back control: invoking it queues BackOutputUpdate on the render context's action
 * sink, which then emits Back.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.StatefulWorkflow

internal class BackOutputAction(
  private val context: StatefulWorkflow<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output, GovernmentIdWorkflow.Screen>.RenderContext,
) : () -> Unit {
  override fun invoke() {
    context.actionSink.send(BackOutputUpdate)
  }
}
