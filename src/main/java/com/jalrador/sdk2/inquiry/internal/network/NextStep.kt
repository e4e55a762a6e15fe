/*
 * Describes the step the server sends next as a sealed family decoded by Moshi. jsonAdapterFactory
 * reads the JSON object's "type" label, picks the matching subtype, and decodes its name and
 * config. A label that is not registered yields the Unknown singleton. Every config field is
 * nullable, so readers must handle each one being absent.
 */
package com.jalrador.sdk2.inquiry.internal.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.jalrador.sdk2.inquiry.governmentid.network.Id
import com.jalrador.sdk2.inquiry.ui.network.StepStyles
import com.jalrador.sdk2.inquiry.ui.network.UiComponent

/**
 * The step the server asks for next. In JSON the "type" names the subtype; a type this SDK does
 * not know is read as [Unknown].
 */
internal sealed class NextStep {
    abstract val name: String

    class Ui(
        override val name: String,
        val config: Config,
        val styles: StepStyles.UiStepStyle?
    ) : NextStep() {
        class Config(
            val components: List<UiComponent>?,
            val backStepEnabled: Boolean?,
            val terminal: Boolean?
        )
    }

    class GovernmentId(
        override val name: String,
        val config: Config
    ) : NextStep() {
        class Config(
            val idclasses: List<Id>?,
            val backStepEnabled: Boolean?,
            val localizations: Map<String, String>?
        )
    }

    class Selfie(
        override val name: String,
        val config: Config
    ) : NextStep() {
        class Config(
            val selfieType: CaptureMethod?,
            val backStepEnabled: Boolean?,
            val localizations: Map<String, String>?
        )

        enum class CaptureMethod {
            /**
             * The wire names are snake case, and any other non-null string fails the enum's
             * decoding.
             */
            @Json(name = "only_center") ONLY_CENTER,
            @Json(name = "profile_and_center") PROFILE_AND_CENTER
        }
    }

    class Document(
        override val name: String,
        val config: Config
    ) : NextStep() {
        class Config(
            val documentFileLimit: Int?,
            val backStepEnabled: Boolean?,
            val localizations: Map<String, String>?
        )
    }

    /**
     * Decoded from the label "completed", not "complete", and it carries no config.
     */
    class Complete(
        override val name: String
    ) : NextStep()

    /**
     * Stands for any step label not registered below, so a step this SDK lacks is still decoded
     * instead of failing the whole response.
     */
    object Unknown : NextStep() {
        override val name = "unknown"
    }

    companion object {
        /**
         * Register this with the Moshi builder before reading a NextStep. The labels must match
         * the server's "type" values exactly, for example "government_id" for GovernmentId.
         */
        val jsonAdapterFactory: JsonAdapter.Factory =
            PolymorphicJsonAdapterFactory.of(NextStep::class.java, "type")
                .withSubtype(Ui::class.java, "ui")
                .withSubtype(GovernmentId::class.java, "government_id")
                .withSubtype(Selfie::class.java, "selfie")
                .withSubtype(Document::class.java, "document")
                .withSubtype(Complete::class.java, "completed")
                .withDefaultValue(Unknown)
    }
}
