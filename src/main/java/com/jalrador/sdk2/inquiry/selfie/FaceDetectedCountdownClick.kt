/*
 * Handles the countdown click on the face-detected screen by calling
 * SelfieWorkflow.renderStartCountdown with the captured render context and no selfie error.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow

internal class FaceDetectedCountdownClick(
    private val context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
    private val workflow: SelfieWorkflow
) : () -> Unit {
    override fun invoke() {
        workflow.renderStartCountdown(context)
    }
}
