package com.jalrador.sdk2.inquiry

/**
 * Setters return this builder so calls chain, and calling one twice keeps the last value. build()
 * may be called again for another Inquiry.
 */
class InquiryTemplateBuilder(private val templateId: String) {
    private var environment: Environment? = null
    private var fields: Fields? = null
    private var theme: Int? = null

    fun environment(environment: Environment) = apply {
        this.environment = environment
    }

    fun fields(fields: Fields) = apply {
        this.fields = fields
    }

    fun theme(theme: Int) = apply {
        this.theme = theme
    }

    /**
     * A new inquiry is created from the template when the result is launched; the arguments
     * this builder has no setter for stay null.
     */
    fun build() = Inquiry(
        templateId,
        null,
        null,
        null,
        null,
        environment,
        fields,
        theme,
        null
    )
}
