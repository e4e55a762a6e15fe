/*
 * Action used from the review screen that starts document selection and then returns a
 * ReviewCaptures copy whose capture sub-state is SelectImage.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Input
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State.CaptureState

internal class LaunchSelectDocumentReviewAction(
  private val workflow: DocumentWorkflow,
  private val renderState: State
) : WorkflowAction<Input, State, Output>() {
  override fun Updater.apply() {
    workflow.documentSelectWorker.launchSelectDocument()
    // Throws ClassCastException unless renderState is ReviewCaptures, and by that point the worker
    // launch above has already run.
    state =
      (renderState as State.ReviewCaptures).copy(captureState = CaptureState.SelectImage)
  }
}
