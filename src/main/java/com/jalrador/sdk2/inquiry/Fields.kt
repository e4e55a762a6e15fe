/*
 * Collects named inquiry values into a parcelable map. The Builder wraps each String, Int or
 * Boolean in the matching InquiryField variant, and build() passes the map to the private
 * constructor.
 */
package com.jalrador.sdk2.inquiry

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Inquiry fields as key-value pairs, created with [Builder].
 */
@Parcelize
class Fields private constructor(
    internal val fields: Map<String, InquiryField>
) : Parcelable {
    class Builder {
        private val fields = mutableMapOf<String, InquiryField>()

        fun field(name: String, value: String) = apply {
            // Reusing a name replaces the earlier entry, even if its type differs, so the last
            // call wins.
            fields.put(name, InquiryField.StringField(value))
        }

        fun field(name: String, value: Int) = apply {
            fields.put(name, InquiryField.IntegerField(value))
        }

        fun field(name: String, value: Boolean) = apply {
            fields.put(name, InquiryField.BooleanField(value))
        }

        fun build() = Fields(fields)
    }
}
