/*
 * Shared stateless action that only emits Canceled and leaves the current state as it is.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.WorkflowAction

internal object CanceledOutputUpdate :
  WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>() {
  override fun Updater.apply() {
    setOutput(GovernmentIdWorkflow.Output.Canceled)
  }
}
