package com.jalrador.sdk2.inquiry

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A value of an inquiry field. In JSON it is an object whose "type" names the subtype and whose
 * "value" holds the value.
 */
sealed class InquiryField : Parcelable {
    /**
     * Each subtype is parcelized on its own, and every value may be null.
     */
    @Parcelize
    data class StringField(val value: String?) : InquiryField()

    @Parcelize
    data class IntegerField(val value: Int?) : InquiryField()

    @Parcelize
    data class BooleanField(val value: Boolean?) : InquiryField()
}
