package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.StatefulWorkflow

/**
 * Accepts the capture under review and moves to the next side or to submission.
 */
internal class CheckNextSideAction(
    private val context: StatefulWorkflow<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output, GovernmentIdWorkflow.Screen>.RenderContext,
    val workflow: GovernmentIdWorkflow,
    private val renderState: GovernmentIdState
) : Function0<Unit> {
    override fun invoke() {
        // The cast throws unless the captured state is ReviewCapturedImage; the reviewed capture
        // becomes the new upload.
        context.actionSink.send(
            workflow.checkNextSide(
                state = renderState,
                id = (renderState as GovernmentIdState.ReviewCapturedImage).id,
                newUpload = renderState.idForReview
            )
        )
    }
}
