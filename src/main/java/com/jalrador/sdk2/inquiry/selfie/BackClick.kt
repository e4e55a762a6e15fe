/*
 * Click handler that, when invoked, sends an action built from BackUpdater to the render context's
 * action sink, so the selfie workflow emits its Back output.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Input
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Output
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Screen

internal class BackClick(
  private val context: StatefulWorkflow<Input, SelfieState, Output, Screen>.RenderContext,
  private val workflow: SelfieWorkflow,
) : () -> Unit {
  override fun invoke() {
    context.actionSink.send(workflow.action(update = BackUpdater))
  }
}
