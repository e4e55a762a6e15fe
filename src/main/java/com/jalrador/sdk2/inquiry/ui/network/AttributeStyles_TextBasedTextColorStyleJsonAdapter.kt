/*
 * Maps AttributeStyles.TextBasedTextColorStyle to and from a JSON object holding a single "base"
 * color. The color is handled by a SimpleElementColor adapter fetched from Moshi when this adapter
 * is created, and this adapter adds only the surrounding object and key.
 */
package com.jalrador.sdk2.inquiry.ui.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AttributeStyles_TextBasedTextColorStyleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AttributeStyles.TextBasedTextColorStyle>() {
  private val options: JsonReader.Options = JsonReader.Options.of("base")
  private val nullableSimpleElementColorAdapter:
      JsonAdapter<StyleElements.SimpleElementColor?> =
      moshi.adapter(StyleElements.SimpleElementColor::class.java, emptySet(), "base")

  @Suppress("DEPRECATION")
  public override fun fromJson(reader: JsonReader):
      AttributeStyles.TextBasedTextColorStyle {
    // Left null if the key is absent, for example {"other": 1} yields base = null.
    var base: StyleElements.SimpleElementColor? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> base = nullableSimpleElementColorAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including a nested object or array, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AttributeStyles.TextBasedTextColorStyle(base = base)
  }

  public override fun toJson(writer: JsonWriter,
      value_: AttributeStyles.TextBasedTextColorStyle?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("base")
    // Always emits "base", passing even a null color on to the nested adapter.
    nullableSimpleElementColorAdapter.toJson(writer, value_.base)
    writer.endObject()
  }

  public override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("AttributeStyles.TextBasedTextColorStyle")
          .append(')') }
}
