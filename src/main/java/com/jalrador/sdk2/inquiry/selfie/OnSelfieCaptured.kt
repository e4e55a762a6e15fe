package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

/**Callback that receives the path of a captured selfie image and submits it as a workflow action*/
class OnSelfieCaptured(
    private val context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
    private val workflow: SelfieWorkflow
) :
    ((String) -> Unit) {
    /**
     * Each captured path is sent as one action through the render context's sink; sending twice
     * queues two SubmitSelfieAction updates.
     */
    override fun invoke(path: String) {
        context.actionSink.send(workflow.action(update = SubmitSelfieAction(path)))
    }
}
