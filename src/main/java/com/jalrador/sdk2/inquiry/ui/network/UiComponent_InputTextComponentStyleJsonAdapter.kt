/*
 * Reads and writes UiComponent.InputTextComponentStyle as a JSON object with the single key
 * fontFamily, passing that value to a nullable adapter obtained from Moshi. Unknown keys are
 * skipped on read, and if fontFamily is absent the property stays null.
 */
package com.jalrador.sdk2.inquiry.ui.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UiComponent_InputTextComponentStyleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UiComponent.InputTextComponentStyle>() {

    /**
     * With one option, selectName yields 0 for fontFamily and -1 for every other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "fontFamily")

    private val nullableInputTextFontFamilyStyleAdapter:
        JsonAdapter<AttributeStyles.InputTextFontFamilyStyle?> =
            moshi.adapter(AttributeStyles.InputTextFontFamilyStyle::class.java, emptySet(), "fontFamily")

    override fun toString(): String =
        buildString(57) {
            append("GeneratedJsonAdapter(").append("UiComponent.InputTextComponentStyle")
                .append(')')
        }

    override fun fromJson(reader: JsonReader): UiComponent.InputTextComponentStyle {
        var fontFamily: AttributeStyles.InputTextFontFamilyStyle? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The unmatched name and its full value are consumed so the loop can move on
                    // to the next pair.
                    reader.skipName()
                    reader.skipValue()
                }

                // If fontFamily appears twice, the later value replaces the earlier one.
                0 -> fontFamily = nullableInputTextFontFamilyStyleAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // An empty object {} produces a style whose fontFamily is null.
        return UiComponent.InputTextComponentStyle(
            fontFamily = fontFamily
        )
    }

    override fun toJson(writer: JsonWriter, value: UiComponent.InputTextComponentStyle?) {
        // A null style is rejected here instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The name is always written, followed by the adapter's output for a null or non-null
        // fontFamily.
        writer.name("fontFamily")
        nullableInputTextFontFamilyStyleAdapter.toJson(writer, value.fontFamily)
        writer.endObject()
    }
}
