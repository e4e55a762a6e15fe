/*
 * Waits ten seconds, then queues the auto-capture timeout, which ends the selfie step as Canceled.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import kotlinx.coroutines.delay

internal suspend fun autoCaptureDelay(
    context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
    workflow: SelfieWorkflow
) {
    // The value is in milliseconds; if the coroutine is cancelled first, nothing is sent.
    delay(10000)
    context.actionSink.send(workflow.action(update = AutoCaptureTimeoutUpdate()))
}
