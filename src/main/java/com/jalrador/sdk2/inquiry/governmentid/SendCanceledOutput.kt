package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.Sink

/**
 * Tells the parent workflow that the user canceled.
 * Callback that emits Canceled straight to the given output sink.
 */
internal class SendCanceledOutput(
    val sink: Sink<GovernmentIdWorkflow.Output>
) : Function0<Unit> {
    override fun invoke() {
        // Sends output straight to the given sink without changing state.
        sink.send(GovernmentIdWorkflow.Output.Canceled)
    }
}
