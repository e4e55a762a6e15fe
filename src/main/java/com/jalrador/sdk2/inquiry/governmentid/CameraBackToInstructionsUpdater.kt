/*
 * Replaces the current state with a new ShowInstructions built with no arguments, so no uploads or
 * remaining sides are passed over from the prior state.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.WorkflowAction

internal object CameraBackToInstructionsUpdater : Function1<WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>.Updater, Unit> {
    operator override fun invoke(it: WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>.Updater) {
        it.state =
            GovernmentIdState.ShowInstructions()
    }
}
