/*
 * Handles a cancel click on the face-detected screen by sending a FaceDetectedCancelUpdater action
 * to the render context's action sink.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

internal class FaceDetectedCancelClick(
    private val context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
    private val workflow: SelfieWorkflow
) : () -> Unit {
    override fun invoke() {
        context.actionSink.send(workflow.action(update = FaceDetectedCancelUpdater))
    }
}
