/*
 * Receives the file paths of frames captured during the countdown and sends an action that moves
 * the flow to reviewing those images.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

internal class CaptureFramesAction(
    private val context: StatefulWorkflow<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output, GovernmentIdWorkflow.Screen>.RenderContext,
    val workflow: GovernmentIdWorkflow,
    private val renderState: GovernmentIdState
) : Function1<List<String>, Unit> {
    /**
     * CaptureFramesUpdater reads the state captured at render time, not the state when the action
     * runs, and that state must be CountdownToCapture.
     */
    override fun invoke(it: List<String>) {
        context.actionSink.send(
            workflow.action(
                update = CaptureFramesUpdater(
                    renderState = renderState,
                    absolutePaths = it
                )
            )
        )
    }
}
