/*
 * Callback that queues a ResumeAutocaptureUpdate, built from the render-time state and the
 * workflow, on the action sink when invoked.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.StatefulWorkflow

internal class ResumeAutocaptureAction(
  private val context: StatefulWorkflow<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output, GovernmentIdWorkflow.Screen>.RenderContext,
  private val workflow: GovernmentIdWorkflow,
  private val renderState: GovernmentIdState,
) : () -> Unit {
  override fun invoke() {
    context.actionSink.send(ResumeAutocaptureUpdate(renderState, workflow))
  }
}
