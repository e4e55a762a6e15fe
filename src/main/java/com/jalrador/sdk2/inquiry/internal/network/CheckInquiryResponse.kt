/*
 * Turns a parsed check-inquiry JSON body into the InquiryState the flow runs next. Moshi fills
 * CheckInquiryResponse, Data and Attributes, then toInquiryState picks a state variant from the
 * type of nextStep. The session token is passed in by the caller because it is not read from this
 * body.
 */
package com.jalrador.sdk2.inquiry.internal.network

import com.squareup.moshi.JsonClass
import com.jalrador.sdk2.inquiry.governmentid.network.IdClass
import com.jalrador.sdk2.inquiry.InquiryField
import com.jalrador.sdk2.inquiry.internal.InquiryState

@JsonClass(generateAdapter = true)
internal class CheckInquiryResponse(
    val data: Data
) {

    /**
     * Each branch copies data.id and the given token, and fills absent optional values with
     * defaults: empty lists or maps, false for missing flags, and "US" when no country was
     * selected. The step config's terminal flag is mapped to replayEnabled.
     */
    internal fun toInquiryState(
        sessionToken: String,
    ): InquiryState {
        // For a government ID step, entries whose type is IdClass.UNKNOWN are filtered out, so a
        // config with three id classes, one of them UNKNOWN, yields two selectable classes. For a
        // selfie step, isCenterOnly is true only when selfieType equals ONLY_CENTER; a null
        // selfieType gives false.
        return when (val nextStep = data.attributes.nextStep) {
            is NextStep.Ui -> InquiryState.UiStepRunning(
                inquiryId = data.id,
                sessionToken = sessionToken,
                status = data.attributes.status,
                stepName = nextStep.name,
                components = nextStep.config.components ?: listOf(),
                backStepEnabled = nextStep.config.backStepEnabled ?: false,
                replayEnabled = nextStep.config.terminal ?: false,
                fields = data.attributes.fields ?: mapOf(),
                styles = nextStep.styles
            )

            is NextStep.GovernmentId -> InquiryState.GovernmentIdStepRunning(
                inquiryId = data.id,
                sessionToken = sessionToken,
                selectableIdClasses = nextStep.config.idclasses?.filter { it.type != IdClass.UNKNOWN }
                    ?: listOf(),
                countryCode = data.attributes.selectedCountryCode ?: "US",
                stepName = nextStep.name,
                standardStepName = nextStep.name,
                backStepEnabled = nextStep.config.backStepEnabled ?: false,
                stepLocalizations = nextStep.config.localizations
            )
            is NextStep.Selfie -> InquiryState.SelfieStepRunning(
                inquiryId = data.id,
                sessionToken = sessionToken,
                isCenterOnly = nextStep.config.selfieType == NextStep.Selfie.CaptureMethod.ONLY_CENTER,
                stepName = nextStep.name,
                standardStepName = nextStep.name,
                backStepEnabled = nextStep.config.backStepEnabled ?: false,
                stepLocalizations = nextStep.config.localizations
            )
            is NextStep.Document -> InquiryState.DocumentStepRunning(
                inquiryId = data.id,
                sessionToken = sessionToken,
                stepName = nextStep.name,
                standardStepName = nextStep.name,
                document = nextStep
            )

            is NextStep.Complete -> InquiryState.Complete(
                inquiryId = data.id,
                sessionToken = sessionToken,
                status = data.attributes.status,
                fields = data.attributes.fields ?: mapOf()
            )

            // An unknown step cannot be mapped to any state, so conversion stops here and the
            // caller receives an IllegalArgumentException naming the step.
            NextStep.Unknown -> {
                throw IllegalArgumentException("Unknown type for step ${data.attributes.nextStep.name}")
            }
        }
    }

    /**
     * The type field is parsed but never read.
     */
    @JsonClass(generateAdapter = true)
    class Data(
        val id: String,
        @Suppress("unused") val type: String,
        val attributes: Attributes
    )

    /**
     * Because waitForTransition is a non-null Boolean with no default, the generated adapter
     * rejects a body that omits it. The nullable fields may be absent.
     */
    @JsonClass(generateAdapter = true)
    class Attributes(
        val selectedCountryCode: String?,
        val status: String?,
        val nextStep: NextStep,
        val fields: Map<String, InquiryField>?,
        @Suppress("unused") val waitForTransition: Boolean
    )
}
