/*
 * Records a selfie detection error on the countdown state without stopping the countdown.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

internal class CountdownErrorUpdater(
    private val output: SelfieDetectWorker.Output
) : (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
        // Output that arrives after the state has left CountdownToCapture is dropped, which also
        // keeps the cast below from failing.
        if (updater.state !is SelfieState.CountdownToCapture) return

        // Only Error changes anything; any other output leaves the state, including countDown, as
        // it was.
        when (output) {
            is SelfieDetectWorker.Output.Error -> {
                updater.state = (updater.state as SelfieState.CountdownToCapture).copy(
                    selfieError = output.error
                )
            }
            else -> { }
        }
    }
}
