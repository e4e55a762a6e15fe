package com.jalrador.sdk2.inquiry.document.network

import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * The verification server's document calls, made with the inquiry's session token as
 * "Bearer <token>" in authorization.
 */
internal interface DocumentService {
  /**
   * The body carries only the step name. The reply's data.id is the document id that uploadFile
   * takes.
   */
  @POST("api/v1/inquiries/{inquiryId}/documents")
  suspend fun createDocument(
    @Header("Authorization") authorization: String,
    @Path("inquiryId") inquiryId: String,
    @Body request: CreateDocumentRequest
  ): DocumentResponse

  /**
   * file is the multipart part named "file"; the answer lists every file the document now holds.
   */
  @Multipart
  @POST("api/v1/documents/{documentId}/files")
  suspend fun uploadFile(
    @Header("Authorization") authorization: String,
    @Path("documentId") documentId: String,
    @Part file: MultipartBody.Part
  ): DocumentResponse
}

internal class CreateDocumentRequest(val data: Data) {
  class Data(val stepName: String)
}

/**
 * Both calls answer in this shape. After an upload, files lists the whole document, and the upload
 * worker reads the newest entry from its end.
 */
internal class DocumentResponse(val data: Data) {
  class Data(val id: String, val attributes: Attributes)

  class Attributes(val files: List<File>)

  class File(val id: String, val filename: String)
}
