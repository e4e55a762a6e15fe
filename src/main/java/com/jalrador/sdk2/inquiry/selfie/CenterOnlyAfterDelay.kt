/*
 * Waits ten seconds, then queues CenterOnlyUpdate, which switches to CenterOnly and keeps the
 * selfies taken so far.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import kotlinx.coroutines.delay

internal suspend fun centerOnlyAfterDelay(
    context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
    workflow: SelfieWorkflow
) {
    // The value is in milliseconds; if the coroutine is cancelled before then, nothing is sent.
    delay(10000)
    context.actionSink.send(workflow.action(update = CenterOnlyUpdate()))
}
