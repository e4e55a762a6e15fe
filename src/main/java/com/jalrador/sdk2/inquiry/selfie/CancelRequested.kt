/*
 * Turns a render context and its workflow into a no-argument callback, for example for a cancel
 * request.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

/**
 * Sends [CancelRequestedUpdate], which emits [SelfieWorkflow.Output.Canceled].
 */
internal class CancelRequested(
    private val context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
    private val workflow: SelfieWorkflow,
) : () -> Unit {
    override fun invoke() {
        // Each call queues a new action, which the runtime applies later rather than here.
        context.actionSink.send(workflow.action(update = CancelRequestedUpdate()))
    }
}
