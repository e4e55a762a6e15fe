/*
 * Turns one government ID step's captures into a single multipart request and reports the outcome
 * once as an Output. Everything from reading the list to the server call sits inside runCatching,
 * so a failure reaches the workflow as Error rather than as a thrown exception.
 */
package com.jalrador.sdk2.inquiry.governmentid.network

import com.jalrador.sdk2.inquiry.governmentid.GovernmentId
import com.squareup.moshi.Json
import com.squareup.workflow1.Worker
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.flow
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Sends the captured sides of one ID to the server in one request: its class, the country, how it
 * was captured (manual when any side was), and each side's pictures as parts named by the side.
 */
internal class SubmitVerificationWorker(
  private val service: GovernmentIdService,
  private val inquiryId: String,
  private val sessionToken: String,
  private val stepName: String,
  private val countryCode: String,
  private val uploadingIds: List<GovernmentId>
) : Worker<SubmitVerificationWorker.Output> {

  sealed class Output {
    object Finished : Output()
    class Error(val message: String) : Output()
  }

  override fun run() = flow {
    val result = runCatching {
      // The class comes from the first upload alone. An empty list throws here and is reported as
      // Error.
      val idClass = uploadingIds.first().idClass
      val manual = uploadingIds.any { it.captureMethod == GovernmentId.CaptureMethod.MANUAL }
      val captureMethod = if (manual) GovernmentId.CaptureMethod.MANUAL else GovernmentId.CaptureMethod.AUTO
      // idClass is sent as the constant's @Json code (PASSPORT gives "pp") and falls back to the
      // lowercase name when there is none (UNKNOWN gives "unknown"). Each frame becomes a file
      // part named by its lowercase side, e.g. "barcode_pdf417".
      val parts = listOf(
        MultipartBody.Part.createFormData("stepName", stepName),
        MultipartBody.Part.createFormData(
          "idClass",
          IdClass::class.java.getField(idClass.name).getAnnotation(Json::class.java)?.name ?: idClass.name.lowercase()
        ),
        MultipartBody.Part.createFormData("countryCode", countryCode),
        MultipartBody.Part.createFormData("captureMethod", captureMethod.toString())
      ) + uploadingIds.flatMap { upload ->
        upload.frames.map { frame ->
          val file = File(frame.absolutePath)
          MultipartBody.Part.createFormData(
            upload.side.name.lowercase(),
            file.name,
            RequestBody.create(MediaType.parse("image/jpeg"), file)
          )
        }
      }
      // The body is closed without being read. A non-success status throws from the call instead.
      service.submitGovernmentId("Bearer $sessionToken", inquiryId, parts).close()
    }
    emit(result.fold({ Output.Finished }, { Output.Error(it.message ?: it.toString()) }))
  }

  class Factory @Inject constructor(
    private val service: GovernmentIdService
  ) {
    fun create(
      inquiryId: String,
      sessionToken: String,
      stepName: String,
      countryCode: String,
      uploadingIds: List<GovernmentId>
    ) = SubmitVerificationWorker(service, inquiryId, sessionToken, stepName, countryCode, uploadingIds)
  }
}
