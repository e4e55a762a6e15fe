package com.jalrador.sdk2.inquiry

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * How an inquiry ended, as [Inquiry.Contract] hands it back to the caller.
 */
sealed class InquiryResponse : Parcelable {
    /**
     * The inquiry reached its end; fields holds every value the inquiry collected.
     */
    @Parcelize
    class Complete(
        val inquiryId: String,
        val status: String?,
        val fields: Map<String, InquiryField>
    ) : InquiryResponse()

    /**
     * The user left before the end; both values are null when no inquiry was created yet.
     */
    @Parcelize
    class Cancel(
        val inquiryId: String?,
        val sessionToken: String?
    ) : InquiryResponse()

    /**
     * The server could not be reached or refused the inquiry.
     */
    @Parcelize
    class Error(
        val debugMessage: String
    ) : InquiryResponse()
}
