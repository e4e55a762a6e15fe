/*
 * Holds the render context and workflow so that each time it is invoked it sends
 * CancelOutputUpdater through the action sink, making the workflow emit Canceled.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

/**Callback that sends an action cancelling the selfie flow*/
class OnCancelRequested(
    private val context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
    private val workflow: SelfieWorkflow
) :
    (() -> Unit) {
    override fun invoke() {
        context.actionSink.send(workflow.action(update = CancelOutputUpdater))
    }

}
