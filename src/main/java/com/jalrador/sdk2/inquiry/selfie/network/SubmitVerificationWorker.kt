package com.jalrador.sdk2.inquiry.selfie.network

import com.jalrador.sdk2.inquiry.selfie.Selfie
import com.squareup.workflow1.Worker
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.HttpException

/**
 * Submits the selfies to the verification server as the step's submission, then emits once.
 * Each picture goes in the part named by its direction; the capture method is manual when any
 * picture was taken by hand.
 */
internal class SubmitVerificationWorker(
    private val selfieService: SelfieService,
    private val inquiryId: String,
    private val sessionToken: String,
    private val stepName: String,
    private val selfies: List<Selfie>
) : Worker<SubmitVerificationWorker.Response> {

    sealed class Response {
        object Success : Response()
        object Error : Response()
    }

    override fun run(): Flow<Response> = flow {
        // The whole submission counts as manual when even one picture was taken by hand. An empty
        // list gives "auto".
        val captureMethod =
            if (selfies.any { it.captureMethod == Selfie.CaptureMethod.MANUAL }) "manual" else "auto"
        val parts = listOf(
            MultipartBody.Part.createFormData("stepName", stepName),
            MultipartBody.Part.createFormData("captureMethod", captureMethod)
        ) + selfies.map { selfie ->
            val part = selfie.direction.name.lowercase()
            MultipartBody.Part.createFormData(
                part,
                "selfie_$part.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), File(selfie.absolutePath))
            )
        }
        // A refusal (HTTP 4xx/5xx) or a failed connection both end as Error.
        val response = try {
            // The body is not read; closing it releases the connection.
            selfieService.submitSelfie("Bearer $sessionToken", inquiryId, parts).close()
            Response.Success
        } catch (e: IOException) {
            Response.Error
        } catch (e: HttpException) {
            Response.Error
        }
        // Emits exactly once, whether the call succeeded or not.
        emit(response)
    }

    /**
     * The session token is left out of the comparison, so a new token alone does not restart an
     * upload that is already running.
     */
    override fun doesSameWorkAs(otherWorker: Worker<*>): Boolean =
        otherWorker is SubmitVerificationWorker && otherWorker.inquiryId == inquiryId &&
            otherWorker.stepName == stepName && otherWorker.selfies == selfies

    class Factory @Inject constructor(
        private val selfieService: SelfieService
    ) {
        fun create(
            inquiryId: String,
            sessionToken: String,
            stepName: String,
            selfies: List<Selfie>
        ) = SubmitVerificationWorker(selfieService, inquiryId, sessionToken, stepName, selfies)
    }
}
