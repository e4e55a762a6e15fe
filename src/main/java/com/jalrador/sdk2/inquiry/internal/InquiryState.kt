package com.jalrador.sdk2.inquiry.internal

import com.jalrador.sdk2.inquiry.InquiryField
import com.jalrador.sdk2.inquiry.governmentid.network.Id
import com.jalrador.sdk2.inquiry.internal.network.NextStep
import com.jalrador.sdk2.inquiry.ui.network.StepStyles
import com.jalrador.sdk2.inquiry.ui.network.UiComponent

/**
 * Where an inquiry stands: waiting for the server, or running the step the server asked for.
 */
internal sealed class InquiryState {
    /**
     * The inquiry is being created on the server from the template.
     */
    object CreatingInquiry : InquiryState()

    /**
     * An existing inquiry is being loaded; without a session token a new session is opened first.
     */
    data class LoadingInquiry(
        val inquiryId: String,
        val sessionToken: String?
    ) : InquiryState()

    /**
     * The step stepName has ended; back says whether the user went back from it rather than
     * finishing it.
     */
    data class Transitioning(
        val inquiryId: String,
        val sessionToken: String,
        val stepName: String,
        val fields: Map<String, InquiryField>?,
        val back: Boolean
    ) : InquiryState()

    /**
     * Only stepName, components, backStepEnabled and styles go to the UI workflow; status and
     * fields are carried along.
     */
    data class UiStepRunning(
        val inquiryId: String,
        val sessionToken: String,
        val status: String?,
        val stepName: String,
        val components: List<UiComponent>,
        val backStepEnabled: Boolean,
        val replayEnabled: Boolean,
        val fields: Map<String, InquiryField>,
        val styles: StepStyles.UiStepStyle?
    ) : InquiryState()

    /**
     * selectableIdClasses are the IDs offered, each with the sides to capture in order;
     * countryCode is sent with the submission.
     */
    data class GovernmentIdStepRunning(
        val inquiryId: String,
        val sessionToken: String,
        val selectableIdClasses: List<Id>,
        val countryCode: String,
        val stepName: String,
        val standardStepName: String,
        val backStepEnabled: Boolean,
        val stepLocalizations: Map<String, String>?
    ) : InquiryState()

    /**
     * isCenterOnly picks one center selfie over the three-photo flow.
     */
    data class SelfieStepRunning(
        val inquiryId: String,
        val sessionToken: String,
        val isCenterOnly: Boolean,
        val stepName: String,
        val standardStepName: String,
        val backStepEnabled: Boolean,
        val stepLocalizations: Map<String, String>?
    ) : InquiryState()

    /**
     * The step's file limit, back setting and texts come from document's config.
     */
    data class DocumentStepRunning(
        val inquiryId: String,
        val sessionToken: String,
        val stepName: String,
        val standardStepName: String,
        val document: NextStep.Document
    ) : InquiryState()

    /**
     * Reached only from a server answer; the workflow outputs it as the final response and renders
     * only a loading screen.
     */
    data class Complete(
        val inquiryId: String,
        val sessionToken: String,
        val status: String?,
        val fields: Map<String, InquiryField>
    ) : InquiryState()
}
