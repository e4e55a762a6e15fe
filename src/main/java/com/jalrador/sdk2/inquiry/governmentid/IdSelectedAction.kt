/*
 * Callback for when the user picks an ID type. It sends an action that moves the flow to
 * requesting permissions for that type.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import com.jalrador.sdk2.inquiry.governmentid.network.Id

internal class IdSelectedAction(
    private val context: StatefulWorkflow<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output, GovernmentIdWorkflow.Screen>.RenderContext,
    val workflow: GovernmentIdWorkflow
) : Function1<Id, Unit> {
    /**
     * The updater sets the state whatever step the flow was on.
     */
    override fun invoke(idClass: Id) {
        context.actionSink.send(
            workflow.action(
                update = RequestPermissionsUpdater(idClass)
            )
        )
    }
}
