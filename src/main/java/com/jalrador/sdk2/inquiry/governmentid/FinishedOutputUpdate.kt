/*
 * Shared action that only emits Finished to the parent and assigns no new state.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.WorkflowAction

internal object FinishedOutputUpdate :
  WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>() {
  override fun Updater.apply() {
    setOutput(GovernmentIdWorkflow.Output.Finished)
  }
}
