/*
 * Declares the Retrofit multipart POST that uploads one inquiry's government ID parts. The caller
 * builds the bearer header and the part list, and the call returns the response body unread.
 */
package com.jalrador.sdk2.inquiry.governmentid.network

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * The verification server's government ID call; authorization is "Bearer <sessionToken>".
 */
internal interface GovernmentIdService {
  @Multipart
  @POST("api/v1/inquiries/{inquiryId}/verifications/government-id")
  suspend fun submitGovernmentId(
    @Header("Authorization") authorization: String,
    @Path("inquiryId") inquiryId: String,
    @Part parts: List<MultipartBody.Part>
  ): ResponseBody
}
