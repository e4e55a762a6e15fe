/*
 * Workflow action that leaves the state unchanged and only emits Output.Canceled, letting the
 * parent workflow end the document flow.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Input
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal object CancelAction : WorkflowAction<Input, State, Output>() {
  override fun Updater.apply() {
    setOutput(Output.Canceled)
  }
}
