/*
 * After files are picked, moves to ReviewCaptures and appends each picked path as a local file
 * marked UPLOAD. The document id carries over.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal class ReviewSelectedUpdater(private val output: DocumentSelectWorker.Output, private val props: DocumentWorkflow.Input) : (WorkflowAction<
    DocumentWorkflow.Input,
    State,
    Output
    >.Updater) -> Unit {
    override fun invoke(
        updater: WorkflowAction<
            DocumentWorkflow.Input,
            State,
            Output
            >.Updater
    ) {
        // The existing documents come first, so take trims the newest picks. With a limit of 3,
        // one existing document and three picks, the first two picks are kept. The cast throws
        // unless the output is Success.
        updater.state = State.ReviewCaptures(
            (updater.state.documents +
                (output as DocumentSelectWorker.Output.Success).absoluteFilePaths.map {
                    DocumentFile.Local(it, CaptureMethod.UPLOAD)
                }).take(props.documentFileLimit), updater.state.documentId
        )
    }
}
