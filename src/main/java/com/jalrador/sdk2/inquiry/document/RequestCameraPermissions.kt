/*
 * Screen callback that, when invoked, sends the shared RequestCameraPermissionsAction through the
 * render context's action sink. The action moves the flow into its camera permission check.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.StatefulWorkflow
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Input
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Screen
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal class RequestCameraPermissions(
  private val context: StatefulWorkflow<Input, State, Output, Screen>.RenderContext,
  private val workflow: DocumentWorkflow
) : () -> Unit {
  override fun invoke() {
    context.actionSink.send(RequestCameraPermissionsAction)
  }
}
