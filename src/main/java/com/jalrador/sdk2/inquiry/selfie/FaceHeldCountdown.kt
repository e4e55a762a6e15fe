/*
 * Callback with no arguments. Each time it is invoked, it calls startCountdown on the stored
 * render context and passes the workflow it was built with.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow

internal class FaceHeldCountdown(
  private val context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
  private val workflow: SelfieWorkflow
) : () -> Unit {
  override fun invoke() {
    context.startCountdown(workflow)
  }
}
