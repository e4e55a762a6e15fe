/*
 * Replaces the current state with a new ShowInstructions made from its default arguments, and
 * emits no output.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.WorkflowAction

internal object ShowInstructionsUpdate :
  WorkflowAction<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output>() {
  override fun Updater.apply() {
    state = GovernmentIdState.ShowInstructions()
  }
}
