/*
 * Wraps one createDocument call as a workflow Worker. run makes the request with the session token
 * as a bearer credential and emits a single Response. Factory holds the service, so callers pass
 * only the per-inquiry values.
 */
package com.jalrador.sdk2.inquiry.document.network

import com.squareup.workflow1.Worker
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Creates the step's document on the server and emits its id, or Error when the server can't be
 * reached or refuses.
 */
internal class DocumentCreateWorker(
  private val service: DocumentService,
  private val sessionToken: String,
  private val inquiryId: String,
  private val stepName: String
) : Worker<DocumentCreateWorker.Response> {
  sealed class Response {
    class Success(val documentId: String) : Response()
    object Error : Response()
  }

  override fun run(): Flow<Response> = flow {
    // runCatching turns any exception from the call into a failure instead of letting it end the
    // flow.
    val response = runCatching {
      service.createDocument(
        "Bearer $sessionToken",
        inquiryId,
        CreateDocumentRequest(CreateDocumentRequest.Data(stepName))
      )
    }
    // Every failure becomes the same Error, and its cause is dropped.
    emit(response.map { Response.Success(it.data.id) }.getOrElse { Response.Error })
  }

  class Factory @Inject constructor(private val service: DocumentService) {
    fun create(sessionToken: String, inquiryId: String, stepName: String) =
      DocumentCreateWorker(service, sessionToken, inquiryId, stepName)
  }
}
