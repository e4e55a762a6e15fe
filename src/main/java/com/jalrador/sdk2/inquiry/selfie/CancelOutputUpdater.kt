package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

//Update the workflow output to reflect that the user has canceled
object CancelOutputUpdater : (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
    /**
     * Sets output without changing state, so the parent workflow decides what happens after
     * cancellation.
     */
    override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
        updater.setOutput(SelfieWorkflow.Output.Canceled)
    }
}
