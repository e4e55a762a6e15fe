/*
 * Turns a render context and its workflow into a no-argument callback that cancels through a
 * second route.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

/**
 * Sends [CancelSecondaryUpdate], which emits [SelfieWorkflow.Output.Canceled].
 */
internal class CancelSecondary(
    private val context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
    private val workflow: SelfieWorkflow,
) : () -> Unit {
    override fun invoke() {
        // A repeated call queues a second, separate action.
        context.actionSink.send(workflow.action(update = CancelSecondaryUpdate()))
    }
}
