/*
 * Builds an Inquiry from a required inquiry id plus an optional theme and session token, passing
 * null for every other constructor argument.
 */
package com.jalrador.sdk2.inquiry

class InquiryBuilder(private val inquiryId: String) {
    private var sessionToken: String? = null
    private var theme: Int? = null

    fun theme(theme: Int) = apply {
        this.theme = theme
    }

    /**
     * Accepts null, so a caller can clear a token set earlier.
     */
    fun sessionToken(sessionToken: String?) = apply {
        this.sessionToken = sessionToken
    }

    fun build() = Inquiry(
        null,
        null,
        inquiryId,
        sessionToken,
        null,
        null,
        null,
        theme,
        null
    )
}
