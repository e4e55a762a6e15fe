/*
 * Advances the government ID flow after a side is accepted. It records the optional new upload,
 * then either starts capture of the next side or moves to submission.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.governmentid.network.Id

internal class CheckNextSideUpdater(
    private val newUpload: GovernmentId?,
    val state: GovernmentIdState,
    val id: Id,
    val workflow: GovernmentIdWorkflow
) : Function1<WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>.Updater, Unit> {
    operator override fun invoke(it: WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>.Updater) {
        // A null newUpload leaves the uploads as they are; otherwise it is appended after the
        // uploads already in progress.
        val uploads = if (newUpload != null) {
            it.state.uploadingIds + newUpload
        } else {
            it.state.uploadingIds
        }
        // Capture the next remaining side, or submit once every side has been captured.
        val nextSide = state.remainingSides.firstOrNull()
        // Remaining sides come from the render-time state, while uploads come from the live state.
        // Example: remainingSides [back] gives WaitForAutocapture for back with an empty list, and
        // the next call then reaches Submit.
        if (nextSide != null) {
            it.state = GovernmentIdState.WaitForAutocapture(
                currentSide = nextSide,
                uploadingIds = uploads,
                id = id,
                manualCapture = workflow.getManualCaptureDefaultState(it.props, nextSide),
                remainingSides = state.remainingSides.drop(1)
            )
        } else {
            it.state = GovernmentIdState.Submit(uploadingIds = uploads)
        }
    }
}
