/*
 * Describes a server-defined inquiry step as a sealed hierarchy that Moshi reads from JSON and
 * Android can pass between components as Parcelables. The companion's factory picks the concrete
 * class from the "type" key, and each subtype's generated adapter then fills its constructor from
 * the remaining keys. Title and Text share one style object, and their getters flatten its nested
 * wrappers into plain values for drawing. The input kinds and the button carry their own attribute
 * classes. The factory has to be added to the Moshi builder for UiComponent itself to be read.
 */
package com.jalrador.sdk2.inquiry.ui.network

import android.os.Parcelable
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import kotlinx.parcelize.Parcelize

/**
 * One element of a UI step, in the order the step shows them. In JSON the "type" key names the
 * kind; every kind has a name, which keys the value an input gives back to the server.
 */
sealed class UiComponent : Parcelable {
    /**
     * Each subtype takes this as a non-null String, so the generated adapter rejects a component
     * object that lacks a "name" key.
     */
    abstract val name: String

    /**
     * Title and text differ only in how they are shown. The style getters read the "base" value of
     * each style, and are null when the style or its value is absent.
     */
    sealed class TextBasedComponent : UiComponent() {
        abstract val attributes: TextBasedAttributes?
        abstract val styles: TextBasedComponentStyle?

        val margin: StyleElements.DPMeasurementSet? get() = styles?.margin?.base
        /**
         * Each getter walks style, then base, then one field, so one missing link anywhere gives
         * null. For example, styles with no fontSize give a null fontSize even when every other
         * style is set. Colour and font name come back as raw strings, sizes and spacing as dp
         * numbers, and weight and justification as enum types.
         */
        val textColor: String? get() = styles?.textColor?.base?.value
        val fontSize: Double? get() = styles?.fontSize?.base?.dp
        val letterSpacing: Double? get() = styles?.letterSpacing?.base?.dp
        val fontName: String? get() = styles?.fontFamily?.base?.value
        val fontWeight: StyleElements.FontWeight? get() = styles?.fontWeight?.base?.type
        val justification: StyleElements.PositionType? get() = styles?.justify?.base?.type
        val lineHeight: Double? get() = styles?.lineHeight?.base?.dp
    }

    /**
     * Title and Text have identical fields, so code that draws them has to branch on the class
     * chosen by "type".
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    class Title(
        override val name: String,
        override val attributes: TextBasedAttributes?,
        override val styles: TextBasedComponentStyle?
    ) : TextBasedComponent()

    @Parcelize
    @JsonClass(generateAdapter = true)
    class Text(
        override val name: String,
        override val attributes: TextBasedAttributes?,
        override val styles: TextBasedComponentStyle?
    ) : TextBasedComponent()

    /**
     * Unlike the text kinds, its styles hold only a font family.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    class InputText(
        override val name: String,
        val attributes: Attributes?,
        val styles: InputTextComponentStyle?
    ) : UiComponent() {
        @Parcelize
        @JsonClass(generateAdapter = true)
        class Attributes(
            val label: String?,
            val prefill: String?
        ) : Parcelable
    }

    /**
     * The user picks one option by its text; the option's value is what goes to the server.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    class InputSelect(
        override val name: String,
        val attributes: Attributes?
    ) : UiComponent() {
        /**
         * options may be null as well as empty, so readers must handle both cases.
         */
        @Parcelize
        @JsonClass(generateAdapter = true)
        class Attributes(
            val label: String?,
            val prefill: String?,
            val options: List<Option>?
        ) : Parcelable

        /**
         * Both keys are non-null, so an option object missing either one makes the generated
         * adapter fail the whole parse.
         */
        @Parcelize
        @JsonClass(generateAdapter = true)
        class Option(
            val text: String,
            val value: String
        ) : Parcelable
    }

    /**
     * Submits the step.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    class Button(
        override val name: String,
        val attributes: Attributes?
    ) : UiComponent() {
        /**
         * text is nullable, so a button may arrive without a label.
         */
        @Parcelize
        @JsonClass(generateAdapter = true)
        class Attributes(
            val text: String?
        ) : Parcelable
    }

    /**
     * The text is Markdown.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    class TextBasedAttributes(
        val text: String
    ) : Parcelable

    /**
     * Each field wraps one style and its values, and TextBasedComponent's getters read only the
     * base entry of each.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    class TextBasedComponentStyle(
        val margin: AttributeStyles.TextBasedMarginStyle?,
        val textColor: AttributeStyles.TextBasedTextColorStyle?,
        val fontSize: AttributeStyles.TextBasedFontSizeStyle?,
        val letterSpacing: AttributeStyles.TextBasedLetterSpacingStyle?,
        val fontFamily: AttributeStyles.TextBasedFontFamilyStyle?,
        val fontWeight: AttributeStyles.TextBasedFontWeightStyle?,
        val justify: AttributeStyles.TextBasedJustifyStyle?,
        val lineHeight: AttributeStyles.TextBasedLineHeightStyle?
    ) : Parcelable

    @Parcelize
    @JsonClass(generateAdapter = true)
    class ImageComponentStyle(
        val height: AttributeStyles.ImageHeightStyle?,
        val width: AttributeStyles.ImageWidthStyle?,
        val justify: AttributeStyles.ImageJustifyStyle?
    ) : Parcelable

    @Parcelize
    @JsonClass(generateAdapter = true)
    class InputTextComponentStyle(
        val fontFamily: AttributeStyles.InputTextFontFamilyStyle?
    ) : Parcelable

    companion object {
        /**
         * The labels must match the server's "type" strings exactly. No default value is set, so
         * an element with an unlisted type makes the adapter throw. The attribute and style
         * classes are not subtypes; each is read by its own generated adapter.
         */
        val jsonAdapterFactory: JsonAdapter.Factory =
            PolymorphicJsonAdapterFactory.of(UiComponent::class.java, "type")
                .withSubtype(Title::class.java, "title")
                .withSubtype(Text::class.java, "text")
                .withSubtype(InputText::class.java, "input_text")
                .withSubtype(InputSelect::class.java, "input_select")
                .withSubtype(Button::class.java, "button")
    }
}
