/*
 * Receives the file paths of images the user took by hand and sends an action that opens review of
 * those images for the current side.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

internal class ReviewAbsolutePathsAction(
    private val context: StatefulWorkflow<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output, GovernmentIdWorkflow.Screen>.RenderContext,
    val workflow: GovernmentIdWorkflow,
    private val renderState: GovernmentIdState
) : Function1<List<String>, Unit> {
    /**
     * The state captured at render time is passed along, and the updater requires it to be
     * WaitForAutocapture.
     */
    override fun invoke(absolutePaths: List<String>) {
        context.actionSink.send(
            workflow.action(
                update = ReviewAbsolutePathsUpdater(renderState, absolutePaths, workflow)
            )
        )
    }
}
