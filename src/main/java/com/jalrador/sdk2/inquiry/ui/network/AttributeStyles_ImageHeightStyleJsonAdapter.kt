/*
 * Moshi adapter that converts AttributeStyles.ImageHeightStyle to and from a JSON object with one
 * "base" key. The nested DPMeasurement adapter parses and writes the value, and keys other than
 * "base" are skipped.
 */
package com.jalrador.sdk2.inquiry.ui.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AttributeStyles_ImageHeightStyleJsonAdapter(moshi: Moshi) : JsonAdapter<AttributeStyles.ImageHeightStyle>() {
    /**
     * selectName returns 0 for "base" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("base")

    private val nullableDPMeasurementAdapter: JsonAdapter<StyleElements.DPMeasurement?> =
        moshi.adapter(StyleElements.DPMeasurement::class.java, emptySet(), "base")

    /**
     * The capacity of 54 is the exact length: 21 for "GeneratedJsonAdapter(", 32 for the type name
     * and 1 for ")".
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("AttributeStyles.ImageHeightStyle").append(')')
    }

    override fun fromJson(reader: JsonReader): AttributeStyles.ImageHeightStyle {
        // base stays null when the key is absent, and if "base" repeats, the last value wins.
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
        return AttributeStyles.ImageHeightStyle(
            base = base,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AttributeStyles.ImageHeightStyle?) {
        // Null is only accepted through nullSafe(). A null base is still passed to the nested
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
