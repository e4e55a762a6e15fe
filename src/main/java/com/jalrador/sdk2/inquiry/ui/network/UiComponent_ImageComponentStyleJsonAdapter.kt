/*
 * Converts between JSON objects and UiComponent.ImageComponentStyle using Moshi, handing each of
 * the keys height, width and justify to its own nullable adapter taken from the supplied Moshi
 * instance. Reading walks the object once, matches each name against a prebuilt options list,
 * keeps the value per key and skips unknown keys. Writing emits all three names in a fixed order.
 */
package com.jalrador.sdk2.inquiry.ui.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UiComponent_ImageComponentStyleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UiComponent.ImageComponentStyle>() {

    /**
     * The positions here must match the branches in fromJson: 0 is height, 1 is width and 2 is
     * justify.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "height",
        "width",
        "justify")

    /**
     * The empty set means no qualifier annotations are used to look up these adapters.
     */
    private val nullableImageHeightStyleAdapter: JsonAdapter<AttributeStyles.ImageHeightStyle?> =
        moshi.adapter(AttributeStyles.ImageHeightStyle::class.java, emptySet(), "height")

    private val nullableImageWidthStyleAdapter: JsonAdapter<AttributeStyles.ImageWidthStyle?> =
        moshi.adapter(AttributeStyles.ImageWidthStyle::class.java, emptySet(), "width")

    private val nullableImageJustifyStyleAdapter:
        JsonAdapter<AttributeStyles.ImageJustifyStyle?> =
            moshi.adapter(AttributeStyles.ImageJustifyStyle::class.java, emptySet(), "justify")

    override fun toString(): String =
        buildString(53) {
            append("GeneratedJsonAdapter(").append("UiComponent.ImageComponentStyle")
                .append(')')
        }

    override fun fromJson(reader: JsonReader): UiComponent.ImageComponentStyle {
        var height: AttributeStyles.ImageHeightStyle? = null
        var width: AttributeStyles.ImageWidthStyle? = null
        var justify: AttributeStyles.ImageJustifyStyle? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options. A repeated key overwrites the
            // earlier value, so two "width" entries keep the second one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both calls are needed: skipName consumes the unmatched name, and skipValue
                    // consumes its whole value, including any nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> height = nullableImageHeightStyleAdapter.fromJson(reader)

                1 -> width = nullableImageWidthStyleAdapter.fromJson(reader)

                2 -> justify = nullableImageJustifyStyleAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Keys that never appeared stay null, so the input {} yields a style with all three
        // properties null.
        return UiComponent.ImageComponentStyle(
            height = height,
            width = width,
            justify = justify
        )
    }

    /**
     * A null style throws instead of writing JSON null, so callers that must write null need the
     * nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: UiComponent.ImageComponentStyle?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null properties are passed to the nullable adapters as they are.
        writer.name("height"); nullableImageHeightStyleAdapter.toJson(writer, value.height)
        writer.name("width"); nullableImageWidthStyleAdapter.toJson(writer, value.width)
        writer.name("justify"); nullableImageJustifyStyleAdapter.toJson(writer, value.justify)
        writer.endObject()
    }
}
