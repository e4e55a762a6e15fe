package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

internal object SubmitBackUpdater :
  (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
  /**
   * StartCapture holds no selfies, so the screen's progress falls back to zero.
   */
  override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
    // Leaves the submission and starts the capture over; the selfies taken so far are dropped.
    updater.state = SelfieState.StartCapture()
  }
}
