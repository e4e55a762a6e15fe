/*
 * Moshi adapter that reads and writes AttributeStyles.ImageJustifyStyle as a JSON object with one
 * "base" key, holding a StyleElements.Position. The nested Position adapter parses the value, and
 * keys other than "base" are skipped.
 */
package com.jalrador.sdk2.inquiry.ui.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AttributeStyles_ImageJustifyStyleJsonAdapter(moshi: Moshi) : JsonAdapter<AttributeStyles.ImageJustifyStyle>() {
    /**
     * selectName returns 0 for "base" and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("base")

    private val nullablePositionAdapter: JsonAdapter<StyleElements.Position?> =
        moshi.adapter(StyleElements.Position::class.java, emptySet(), "base")

    /**
     * 55 is the exact length: 21 for "GeneratedJsonAdapter(", 33 for
     * "AttributeStyles.ImageJustifyStyle" and 1 for ")".
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("AttributeStyles.ImageJustifyStyle").append(')')
    }

    override fun fromJson(reader: JsonReader): AttributeStyles.ImageJustifyStyle {
        // This is null when "base" is missing, and the last value wins if the key repeats.
        var base: StyleElements.Position? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    base = nullablePositionAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AttributeStyles.ImageJustifyStyle(
            base = base,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AttributeStyles.ImageJustifyStyle?) {
        // Null values need nullSafe(). A null base is still written after the "base" name, through
        // the nested adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("base")
        nullablePositionAdapter.toJson(writer, value_.base)
        writer.endObject()
    }
}
