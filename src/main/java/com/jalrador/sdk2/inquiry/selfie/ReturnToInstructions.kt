/*
 * Callback that builds an action from ReturnToInstructionsUpdater and sends it through the
 * context's action sink. The state changes later, when the runtime handles that action.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

internal class ReturnToInstructions(
  private val context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
  private val workflow: SelfieWorkflow
) : () -> Unit {
  override fun invoke() {
    context.actionSink.send(workflow.action(update = ReturnToInstructionsUpdater))
  }
}
