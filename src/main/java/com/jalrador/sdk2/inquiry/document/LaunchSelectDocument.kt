/*
 * Screen callback that builds a new LaunchSelectDocumentAction on each invocation and sends it
 * through the action sink. The action carries the workflow so it can reach the
 * documentSelectWorker.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.StatefulWorkflow
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Input
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Screen
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal class LaunchSelectDocument(
  private val context: StatefulWorkflow<Input, State, Output, Screen>.RenderContext,
  private val workflow: DocumentWorkflow
) : () -> Unit {
  override fun invoke() {
    context.actionSink.send(LaunchSelectDocumentAction(workflow))
  }
}
