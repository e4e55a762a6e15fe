/*
 * Replaces the current state with a ShowInstructions built with no arguments, so nothing from the
 * prior state, such as uploads, is passed in.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.WorkflowAction

internal object ShowInstructionsUpdater : Function1<WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>.Updater, Unit> {
    override fun invoke(it: WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>.Updater) {
        it.state =
            GovernmentIdState.ShowInstructions()
    }
}
