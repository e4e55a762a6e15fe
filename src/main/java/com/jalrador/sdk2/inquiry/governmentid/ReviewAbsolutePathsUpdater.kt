/*
 * Builds the review step for a manual capture. The given paths become the frames of a new
 * GovernmentId for the current side, marked MANUAL, and the flow moves to ReviewCapturedImage.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.WorkflowAction

internal class ReviewAbsolutePathsUpdater(
    private val renderState: GovernmentIdState,
    private val absolutePaths: List<String>,
    private val workflow: GovernmentIdWorkflow
) : Function1<WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>.Updater, Unit> {
    /**
     * Side, ID and remaining sides come from the render-time state, but uploads come from the live
     * state, so uploads recorded after render are kept. The side is converted through the
     * workflow's toGovernmentIdSide.
     */
    override fun invoke(it: WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>.Updater) {
        // The cast throws unless the captured state is WaitForAutocapture, so this may only run
        // from that state.
        it.state = GovernmentIdState.ReviewCapturedImage(
            currentSide = renderState.currentSide,
            uploadingIds = it.state.uploadingIds,
            id = (renderState as GovernmentIdState.WaitForAutocapture).id,
            idForReview = GovernmentId(
                frames = absolutePaths.map(::Frame),
                side = workflow.toGovernmentIdSide(renderState.currentSide),
                idClass = renderState.id.type,
                captureMethod = GovernmentId.CaptureMethod.MANUAL
            ),
            remainingSides = renderState.remainingSides
        )
    }
}
