package com.jalrador.sdk2.inquiry.document.network

import com.squareup.workflow1.Worker
import com.jalrador.sdk2.inquiry.document.DocumentFile
import java.io.File
import java.net.URLConnection
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Uploads one local file into the document and emits it together with the server's record of it,
 * or Error when the upload fails.
 */
internal class DocumentFileUploadWorker(
  private val service: DocumentService,
  private val sessionToken: String,
  private val documentId: String,
  private val document: DocumentFile.Local
) : Worker<DocumentFileUploadWorker.Response> {
  /**
   * Success sends back the local file that was uploaded beside the remote record made from it, so
   * the two can be matched.
   */
  sealed class Response {
    class Success(
      val oldLocalDocument: DocumentFile.Local,
      val newRemoteDocument: DocumentFile.Remote
    ) : Response()

    object Error : Response()
  }

  override fun run(): Flow<Response> = flow {
    // The file is read when the request body is written, during the call. A missing or unreadable
    // file therefore fails inside runCatching and becomes Error.
    val file = File(document.absoluteFilePath)
    // The type comes from the name's extension only, for example ".jpg" gives image/jpeg. An
    // unknown extension falls back to the generic binary type.
    val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
    val response = runCatching {
      service.uploadFile(
        "Bearer $sessionToken",
        documentId,
        MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse(type), file))
      )
    }
    // The server appends the new file, so it is the last one listed.
    emit(
      response
        .map { Response.Success(document, it.data.attributes.files.last().let { f -> DocumentFile.Remote(f.id, f.filename) }) }
        .getOrElse { Response.Error }
    )
  }

  /**
   * Holds only the service, and each upload's values come with create, so one factory serves every
   * file.
   */
  class Factory @Inject constructor(private val service: DocumentService) {
    fun create(sessionToken: String, documentId: String, document: DocumentFile.Local) =
      DocumentFileUploadWorker(service, sessionToken, documentId, document)
  }
}
