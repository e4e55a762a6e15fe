/*
 * Suspending task that waits ten seconds and then sends a ResetUpdater action. That action puts
 * the workflow back into center capture with its reset timeout flag set.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Input
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Output
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ResetAfterDelay(
  private val context: StatefulWorkflow<Input, SelfieState, Output, Screen>.RenderContext,
  private val workflow: SelfieWorkflow,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // After ten seconds, restart the center capture with a reset timeout.
    delay(10_000)
    context.actionSink.send(workflow.action(update = ResetUpdater))
  }
}
