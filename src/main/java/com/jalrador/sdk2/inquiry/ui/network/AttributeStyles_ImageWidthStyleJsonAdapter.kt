/*
 * Moshi adapter that maps AttributeStyles.ImageWidthStyle to and from a JSON object with one
 * "base" key. The nested DPMeasurement adapter handles the value, and keys other than "base" are
 * skipped.
 */
package com.jalrador.sdk2.inquiry.ui.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AttributeStyles_ImageWidthStyleJsonAdapter(moshi: Moshi) : JsonAdapter<AttributeStyles.ImageWidthStyle>() {
    /**
     * selectName yields 0 for "base" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("base")

    private val nullableDPMeasurementAdapter: JsonAdapter<StyleElements.DPMeasurement?> =
        moshi.adapter(StyleElements.DPMeasurement::class.java, emptySet(), "base")

    /**
     * The capacity of 53 equals the output length: 21 for "GeneratedJsonAdapter(", 31 for the type
     * name and 1 for ")".
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("AttributeStyles.ImageWidthStyle").append(')')
    }

    override fun fromJson(reader: JsonReader): AttributeStyles.ImageWidthStyle {
        // This remains null when "base" is absent, and a repeated "base" overwrites the earlier
        // value.
        var base: StyleElements.DPMeasurement? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    base = nullableDPMeasurementAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AttributeStyles.ImageWidthStyle(
            base = base,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AttributeStyles.ImageWidthStyle?) {
        // A null value must go through nullSafe(). A null base is still handed to the nested
        // adapter after the "base" name is written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("base")
        nullableDPMeasurementAdapter.toJson(writer, value_.base)
        writer.endObject()
    }
}
