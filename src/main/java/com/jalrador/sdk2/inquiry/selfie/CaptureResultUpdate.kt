package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

/** update: dispatch on analyze-worker output. Captured appends the selfie and moves on to
 * [SelfieState.Submit] through a capture transition, Aborted descends to [SelfieState.CenterOnly]. */
internal class CaptureResultUpdate(
    private val output: SelfieAnalyzeWorker.Output
) : (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    override fun invoke(
        updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater
    ): Unit = with(updater) {
        // The when is exhaustive over the worker outputs, so adding a subtype forces a new branch
        // here.
        when (output) {
            is SelfieAnalyzeWorker.Output.Captured -> {
                // The selfie is appended, so earlier captures survive; the transition's true flag
                // is passed to CaptureTransition.
                state = SelfieState.CaptureTransition(
                    SelfieState.Submit(state.selfies + output.selfie),
                    true
                )
            }
            is SelfieAnalyzeWorker.Output.Aborted -> {
                // On abort, the selfies gathered so far are kept and capture restarts in
                // center-only mode.
                state = SelfieState.CenterOnly(state.selfies, true)
            }
            // An error keeps the capture as it is: CenterOnly has nowhere to record it.
            is SelfieAnalyzeWorker.Output.Error -> Unit
        }
    }
}
