/*
 * Emits an Error output carrying a fixed upload-failure message and leaves the state unchanged.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.WorkflowAction

internal object ErrorOutputUpdate :
  WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>() {
  override fun Updater.apply() {
    setOutput(GovernmentIdWorkflow.Output.Error("There was a problem uploading the government ID."))
  }
}
