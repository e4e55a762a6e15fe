/*
 * Action that starts document selection through the workflow's documentSelectWorker, then marks
 * the capture sub-state as SelectImage.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Input
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State.CaptureState

internal class LaunchSelectDocumentAction(
  private val workflow: DocumentWorkflow
) : WorkflowAction<Input, State, Output>() {
  override fun Updater.apply() {
    workflow.documentSelectWorker.launchSelectDocument()
    // Copies the live updater state, so it applies to whichever State is current when the action
    // runs.
    state = state.copyWithCaptureState(CaptureState.SelectImage)
  }
}
