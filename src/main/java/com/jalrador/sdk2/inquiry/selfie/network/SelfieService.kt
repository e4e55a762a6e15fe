package com.jalrador.sdk2.inquiry.selfie.network

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * The verification server's selfie call; authorization is "Bearer <sessionToken>".
 */
internal interface SelfieService {
    /**
     * parts holds the text parts stepName and captureMethod, and one picture per direction.
     */
    @Multipart
    @POST("api/v1/inquiries/{inquiryId}/verifications/selfie")
    suspend fun submitSelfie(
        @Header("Authorization") authorization: String,
        @Path("inquiryId") inquiryId: String,
        @Part parts: List<MultipartBody.Part>
    ): ResponseBody
}
