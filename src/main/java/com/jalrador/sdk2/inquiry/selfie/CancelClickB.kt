/*
 * Click handler that, when invoked, wraps CancelUpdaterB in an action of the given workflow and
 * sends it to the render context's action sink, producing the Canceled output.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Input
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Output
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Screen

internal class CancelClickB(
  private val context: StatefulWorkflow<Input, SelfieState, Output, Screen>.RenderContext,
  private val workflow: SelfieWorkflow,
) : () -> Unit {
  override fun invoke() {
    context.actionSink.send(workflow.action(update = CancelUpdaterB))
  }
}
