/*
 * Shared stateless action that emits Back to the parent and never assigns a new state.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.WorkflowAction

internal object BackOutputUpdate :
  WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>() {
  override fun Updater.apply() {
    setOutput(GovernmentIdWorkflow.Output.Back)
  }
}
