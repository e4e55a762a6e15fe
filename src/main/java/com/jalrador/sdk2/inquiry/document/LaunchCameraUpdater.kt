/*
 * Starts taking a picture and marks the state CameraRunning, both in one action update, so the
 * state shows the camera as running once the update is applied.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal class LaunchCameraUpdater(
    private val workflow: DocumentWorkflow,
    private val renderState: State
) : (WorkflowAction<
    DocumentWorkflow.Input,
    State,
    Output
    >.Updater) -> Unit {
    override fun invoke(
        updater: WorkflowAction<
            DocumentWorkflow.Input,
            State,
            Output
            >.Updater
    ) {
        // The camera is launched before the state is set. The new state is built from the
        // render-time snapshot, not updater.state.
        workflow.documentCameraWorker.launchTakePicture()
        updater.state = renderState.copyWithCaptureState(
            State.CaptureState.CameraRunning
        )
    }
}
