/*
 * Records the id returned by a successful document-create request in the upload state, keeping the
 * documents and other fields of the render-time state.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.Output
import com.jalrador.sdk2.inquiry.document.DocumentWorkflow.State
import com.jalrador.sdk2.inquiry.document.network.DocumentCreateWorker

internal class DocumentCreatedUpdater(
    private val renderState: State,
    private val response: DocumentCreateWorker.Response
) : (WorkflowAction<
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
        // Both casts throw ClassCastException unless the render-time state is UploadDocument and
        // the response is Success. The copy starts from renderState, not updater.state.
        updater.state = (renderState as State.UploadDocument).copy(
            documentId = (response as DocumentCreateWorker.Response.Success).documentId
        )
    }
}
