/*
 * Advances the selfie countdown by one step on each tick and leaves the countdown once it reaches
 * its last step. Which capture state follows depends on the workflow's input type.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

internal object CountdownTickUpdater :
    (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
        // Ignore the tick once the state has left the countdown
        if (updater.state !is SelfieState.CountdownToCapture) return

        val countdownToCaptureState = updater.state as SelfieState.CountdownToCapture
        val countdownTick = countdownToCaptureState.countDown

        // Starting from countDown 3, the first two ticks give 2 and then 1. The third tick, seen
        // at 1, ends the countdown, so there are three ticks in all.
        if (countdownTick > 1) {
            updater.state = countdownToCaptureState.copy(countDown = countdownTick - 1)
        } else {
            // ThreePhoto carries the pending selfieError into CaptureCenter. CenterOnly starts
            // from a default CenterOnly state, so any error held during the countdown is not
            // passed on.
            updater.state = when (updater.props) {
                is SelfieWorkflow.Input.ThreePhoto ->
                    SelfieState.CaptureCenter(
                        selfieError = countdownToCaptureState.selfieError
                    )
                is SelfieWorkflow.Input.CenterOnly ->
                    SelfieState.CenterOnly()
            }
        }
    }
}
