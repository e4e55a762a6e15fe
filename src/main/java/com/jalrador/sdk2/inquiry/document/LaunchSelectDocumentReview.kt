/*
 * Screen callback for the review screen that dispatches a LaunchSelectDocumentReviewAction. The
 * action carries the workflow and the State captured when the callback was created.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.StatefulWorkflow
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Input
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Screen
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal class LaunchSelectDocumentReview(
  private val context: StatefulWorkflow<Input, State, Output, Screen>.RenderContext,
  private val workflow: DocumentWorkflow,
  private val renderState: State
) : () -> Unit {
  override fun invoke() {
    // The action later casts renderState to State.ReviewCaptures, so this callback should only be
    // created while rendering that state.
    context.actionSink.send(
      LaunchSelectDocumentReviewAction(workflow, renderState)
    )
  }
}
