/*
 * After a camera capture, moves to ReviewCaptures and appends the new photo as a local file marked
 * MANUAL. The document id carries over.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State

internal class ReviewCapturesUpdater(private val output: DocumentCameraWorker.Output, private val props: DocumentWorkflow.Input) : (WorkflowAction<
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
        // take keeps only the first documentFileLimit entries, so a full list drops the new photo.
        // With a limit of 2 and two documents already held, the result is those two. The cast
        // throws unless the output is Success.
        updater.state = State.ReviewCaptures(
            (updater.state.documents + DocumentFile.Local(
                (output as DocumentCameraWorker.Output.Success).absoluteFilePath,
                CaptureMethod.MANUAL
            )).take(props.documentFileLimit), updater.state.documentId
        )
    }
}
