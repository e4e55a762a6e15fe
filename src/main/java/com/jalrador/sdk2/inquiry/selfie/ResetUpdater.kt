/*
 * Action update that replaces the current state with a new center capture state whose resetTimeout
 * is true. Its other fields take their defaults.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Input
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Output

internal object ResetUpdater : (WorkflowAction<Input, SelfieState, Output>.Updater) -> Unit {
  override fun invoke(updater: WorkflowAction<Input, SelfieState, Output>.Updater) {
    updater.state = SelfieState.CaptureCenter(resetTimeout = true)
  }
}
