package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.WorkflowAction

/**
 * Moves from the countdown to review, adding newly captured frames to the capture being reviewed.
 */
internal class CaptureFramesUpdater(
    private val renderState: GovernmentIdState,
    private val absolutePaths: List<String>
) : Function1<WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>.Updater, Unit> {
    override fun invoke(it: WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>.Updater) {
        // The cast throws unless the captured state is CountdownToCapture, so this may only run
        // from that state.
        val currentIdForReview = (renderState as GovernmentIdState.CountdownToCapture).idForReview
        // Append the newly captured frames to those already held for review.
        val frames = renderState.idForReview.frames +
            absolutePaths.map(::Frame)
        // Uploads come from the live state so that uploads finished during capture are kept.
        it.state =
            GovernmentIdState.ReviewCapturedImage(
                currentSide = renderState.currentSide,
                uploadingIds = it.state.uploadingIds,
                id = renderState.id,
                idForReview = currentIdForReview.copy(frames = frames),
                remainingSides = renderState.remainingSides
            )
    }
}
