/*
 * Callback that sends CanceledOutputUpdate through the render context's action sink, so invoking
 * it makes the workflow emit Canceled.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.StatefulWorkflow

internal class CancelOutputAction(
  private val context: StatefulWorkflow<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output, GovernmentIdWorkflow.Screen>.RenderContext,
) : () -> Unit {
  override fun invoke() {
    context.actionSink.send(CanceledOutputUpdate)
  }
}
