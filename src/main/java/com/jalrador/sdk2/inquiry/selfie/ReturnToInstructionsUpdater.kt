/*
 * Action update that sets the state to the ShowInstructions object and emits no output. Applying
 * it more than once gives the same state.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

internal object ReturnToInstructionsUpdater :
  (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
  override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
    updater.state = SelfieState.ShowInstructions
  }
}
