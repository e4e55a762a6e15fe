/*
 * Turns a no-argument callback, such as a back press from the camera, into a workflow action that
 * returns the government ID flow to its instructions screen.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

internal class CameraBackToInstructionsAction(
    private val context: StatefulWorkflow<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output, GovernmentIdWorkflow.Screen>.RenderContext,
    val workflow: GovernmentIdWorkflow
) : Function0<Unit> {
    override fun invoke() {
        context.actionSink.send(
            workflow.action(
                update = CameraBackToInstructionsUpdater
            )
        )
    }
}
