/*
 * Applies one finished file upload to the upload state. It swaps the uploaded local file in the
 * render-time document list for the remote entry the response returns, keeping the order and the
 * document id.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State
import com.jalrador.sdk2.inquiry.document.network.DocumentFileUploadWorker

internal class UploadResultUpdater(
    private val renderState: State,
    private val response: DocumentFileUploadWorker.Response
) : (WorkflowAction<
    DocumentWorkflow.Input,
    State,
    Output
    >.Updater) -> Unit {
    /**
     * Each entry equal to oldLocalDocument is replaced, duplicates included, and others stay as
     * they are. If nothing matches, the list is unchanged. The response cast runs inside the map,
     * so an empty list never checks it, but a non-UploadDocument renderState always throws.
     */
    override fun invoke(
        updater: WorkflowAction<
            DocumentWorkflow.Input,
            State,
            Output
            >.Updater
    ) {
        // Swap the uploaded local file for its remote counterpart
        updater.state = (renderState as State.UploadDocument).copy(
            documents = renderState
                .documents.map { localDocument ->
                    when (localDocument) {
                        (response as DocumentFileUploadWorker.Response.Success).oldLocalDocument ->
                            response.newRemoteDocument
                        else -> localDocument
                    }
                }
        )
    }
}
