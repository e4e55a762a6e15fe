/*
 * Callback that sends an action built from SubmitBackUpdater through the context's action sink.
 * That updater then restarts capture with a new StartCapture state.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

internal class SubmitBackClick(
  private val context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
  private val workflow: SelfieWorkflow
) : () -> Unit {
  override fun invoke() {
    context.actionSink.send(workflow.action(update = SubmitBackUpdater))
  }
}
