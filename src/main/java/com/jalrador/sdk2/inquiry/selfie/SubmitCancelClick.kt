/*
 * Callback that sends an action built from SubmitCancelUpdater through the context's action sink.
 * The resulting change comes from that updater and happens when the runtime handles the action.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

internal class SubmitCancelClick(
  private val context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
  private val workflow: SelfieWorkflow
) : () -> Unit {
  override fun invoke() {
    context.actionSink.send(workflow.action(update = SubmitCancelUpdater))
  }
}
