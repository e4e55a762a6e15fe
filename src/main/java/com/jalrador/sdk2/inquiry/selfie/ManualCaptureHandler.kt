/*
 * A callback that takes a saved photo's path; each call queues ManualSelfieAppend, which adds a
 * manual center selfie and moves toward Submit.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action

/**
 * Receives the saved photo's absolute file path and sends [ManualSelfieAppend].
 */
internal class ManualCaptureHandler(
    private val context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
    private val workflow: SelfieWorkflow,
) : (String) -> Unit {
    override fun invoke(absolutePath: String) {
        // The path is passed on as is, so an empty string is queued like any other.
        context.actionSink.send(workflow.action(update = ManualSelfieAppend(absolutePath)))
    }
}
