/*
 * Waits 600 ms, then sends a CountdownTickUpdater action. Each call yields exactly one tick, so
 * the countdown advances one step per call.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import kotlinx.coroutines.delay

internal suspend fun SelfieWorkflow.countdownTickAfterDelay(
    context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext
) {
    delay(600)
    context.actionSink.send(action(update = CountdownTickUpdater))
}
