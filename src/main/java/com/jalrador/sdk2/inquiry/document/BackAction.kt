/*
 * Workflow action that leaves the state unchanged and only emits Output.Back, letting the parent
 * workflow handle backward navigation.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Input
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal object BackAction : WorkflowAction<Input, State, Output>() {
  override fun Updater.apply() {
    setOutput(Output.Back)
  }
}
