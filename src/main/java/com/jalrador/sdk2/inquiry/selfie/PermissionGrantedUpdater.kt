/*
 * Action update that replaces the selfie state with a new StartCapture instance. It sets no
 * output, so the workflow stays running after it.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction

internal object PermissionGrantedUpdater :
  (WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) -> Unit {
  override fun invoke(updater: WorkflowAction<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output>.Updater) {
    updater.state = SelfieState.StartCapture()
  }
}
