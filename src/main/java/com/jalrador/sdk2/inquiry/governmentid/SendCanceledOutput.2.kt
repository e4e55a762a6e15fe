package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.Sink

/**
 * Callback that emits Canceled straight to the given output sink.
 */
internal class SendCanceledOutput(
  private val sink: Sink<GovernmentIdWorkflow.Output>,
) : () -> Unit {
  override fun invoke() {
    sink.send(GovernmentIdWorkflow.Output.Canceled)
  }
}
