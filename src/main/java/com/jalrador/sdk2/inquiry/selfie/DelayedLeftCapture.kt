/*
 * A suspending task that, once its wait ends, sends LeftCaptureUpdater as an action so the state
 * becomes CaptureLeft.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import kotlinx.coroutines.delay

/**Waits ten seconds, then switches the state to left-side capture*/
class DelayedLeftCapture(
    private val context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
    private val workflow: SelfieWorkflow
) {
    suspend operator fun invoke() {
        // The wait is 10 * 1000 ms, and cancelling the coroutine during it means no action is
        // sent.
        delay(10 * 1000)
        context.actionSink.send(workflow.action(update = LeftCaptureUpdater))
    }
}
