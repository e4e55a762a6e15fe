package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

/**Callback that receives the path of a manually captured selfie and submits it*/
class OnManualSelfieCaptured(
    private val context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
    private val workflow: SelfieWorkflow
) : ((String) -> Unit) {
    /**
     * The path is handed unchecked to ManualSelfieUpdater; an empty string is still appended as a
     * selfie.
     */
    override fun invoke(path: String) {
        context.actionSink.send(workflow.action(update = ManualSelfieUpdater(path)))
    }
}
