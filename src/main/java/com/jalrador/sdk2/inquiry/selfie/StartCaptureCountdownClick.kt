/*
 * Handles the countdown click on the start-capture screen and passes that state's pending selfie
 * error on to renderStartCountdown.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow

internal class StartCaptureCountdownClick(
    private val renderState: SelfieState,
    private val context: StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext,
    private val workflow: SelfieWorkflow
) : () -> Unit {
    override fun invoke() {
        // renderState is the state captured when this handler was built, not the current one. It
        // must be StartCapture, or the cast throws.
        val captureInfo = renderState as SelfieState.StartCapture
        workflow.renderStartCountdown(context, captureInfo.selfieError)
    }
}
