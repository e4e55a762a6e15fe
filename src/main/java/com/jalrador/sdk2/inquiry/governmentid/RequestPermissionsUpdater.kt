/*
 * Starts capture for a chosen ID type by replacing the state with RequestPermissions, which holds
 * the type and treats all of its sides as still to capture.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.governmentid.network.Id

internal class RequestPermissionsUpdater(
    val idClass: Id
) : Function1<WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>.Updater, Unit> {
    override fun invoke(it: WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>.Updater) {
        it.state = GovernmentIdState.RequestPermissions(
            idClass = idClass,
            remainingSides = idClass.sides
        )
    }
}
