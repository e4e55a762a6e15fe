/*
 * Action update that emits NetworkError as the workflow's output and leaves the state untouched.
 * Whatever follows the error is up to the receiver of that output.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

internal object SubmitNetworkErrorUpdater :
  (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
  override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
    updater.setOutput(SelfieWorkflow.Output.NetworkError)
  }
}
