package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.Sink

/**
 * Tells the parent workflow that the user canceled.
 */
internal class SendCanceledOutput(
    val sink: Sink<GovernmentIdWorkflow.Output>
) : Function0<Unit> {
    override fun invoke() {
        // Sends output straight to the given sink without changing state.
        sink.send(GovernmentIdWorkflow.Output.Canceled)
    }
}
