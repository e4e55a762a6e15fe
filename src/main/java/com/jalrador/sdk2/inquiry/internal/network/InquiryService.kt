package com.jalrador.sdk2.inquiry.internal.network

import com.jalrador.sdk2.inquiry.InquiryField
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The verification server's inquiry calls. Every call but create and createSession carries the
 * inquiry's session token as "Bearer <token>" in authorization.
 */
internal interface InquiryService {
    /**
     * Takes no authorization, and the session token for later calls comes back in the response's
     * meta.
     */
    @POST("api/v1/inquiries")
    suspend fun createInquiry(@Body request: CreateInquiryRequest): CreateInquiryResponse

    /**
     * Also takes no authorization; it returns a fresh session token for an inquiry that already
     * exists.
     */
    @POST("api/v1/inquiries/{inquiryId}/sessions")
    suspend fun createSession(@Path("inquiryId") inquiryId: String): SessionResponse

    @GET("api/v1/inquiries/{inquiryId}")
    suspend fun checkInquiry(
        @Header("Authorization") authorization: String,
        @Path("inquiryId") inquiryId: String
    ): CheckInquiryResponse

    /**
     * Both transitions return the inquiry as it stands after the move, in the shape that
     * checkInquiry returns.
     */
    @POST("api/v1/inquiries/{inquiryId}/transition")
    suspend fun transition(
        @Header("Authorization") authorization: String,
        @Path("inquiryId") inquiryId: String,
        @Body request: TransitionRequest
    ): CheckInquiryResponse

    @POST("api/v1/inquiries/{inquiryId}/transition-back")
    suspend fun transitionBack(
        @Header("Authorization") authorization: String,
        @Path("inquiryId") inquiryId: String,
        @Body request: TransitionRequest
    ): CheckInquiryResponse
}

/**
 * The body is nested as data.attributes.
 */
internal class CreateInquiryRequest(val data: Data) {
    class Data(val attributes: Attributes)

    /**
     * By Moshi's default, null values are left out of the JSON rather than written as null.
     */
    class Attributes(
        val templateId: String,
        val referenceId: String?,
        val accountId: String?,
        val environment: String,
        val note: String?,
        val fields: Map<String, InquiryField>?
    )
}

/**
 * The answer to create: the new inquiry, and in meta the session token that later calls carry.
 */
internal class CreateInquiryResponse(
    val data: CheckInquiryResponse.Data,
    val meta: SessionResponse.Meta
)

/**
 * The same meta shape also comes back inside CreateInquiryResponse.
 */
internal class SessionResponse(val meta: Meta) {
    class Meta(val sessionToken: String)
}

/**
 * The step being left; fields holds what the step collected, null when going back.
 */
internal class TransitionRequest(val data: Data) {
    class Data(
        val stepName: String,
        val fields: Map<String, InquiryField>?
    )
}
