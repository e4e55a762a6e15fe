/*
 * Action update that leaves the state untouched and emits Output.Canceled, just as CancelUpdater
 * and CancelUpdaterB do.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Input
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Output

internal object CancelUpdaterC : (WorkflowAction<Input, SelfieState, Output>.Updater) -> Unit {
  override fun invoke(updater: WorkflowAction<Input, SelfieState, Output>.Updater) {
    updater.setOutput(Output.Canceled)
  }
}
