/*
 * Converts a JSON object to and from AttributeStyles.TextBasedLineHeightStyle, whose only
 * serialized key is "base". The value under that key is parsed and written by a DPMeasurement
 * adapter that Moshi supplies when this adapter is built.
 */
package com.jalrador.sdk2.inquiry.ui.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AttributeStyles_TextBasedLineHeightStyleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AttributeStyles.TextBasedLineHeightStyle>() {
  /**
   * selectName matches each key against this list, giving 0 for "base" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("base")
  private val nullableDPMeasurementAdapter:
      JsonAdapter<StyleElements.DPMeasurement?> =
      moshi.adapter(StyleElements.DPMeasurement::class.java, emptySet(), "base")

  @Suppress("DEPRECATION")
  public override fun fromJson(reader: JsonReader):
      AttributeStyles.TextBasedLineHeightStyle {
    // Stays null when the object has no "base" key, so {} reads as base = null.
    var base: StyleElements.DPMeasurement? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> base = nullableDPMeasurementAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AttributeStyles.TextBasedLineHeightStyle(base = base)
  }

  public override fun toJson(writer: JsonWriter,
      value_: AttributeStyles.TextBasedLineHeightStyle?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The key is written even when base is null, and the nested adapter decides what the null
    // value looks like.
    writer.name("base")
    nullableDPMeasurementAdapter.toJson(writer, value_.base)
    writer.endObject()
  }

  public override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("AttributeStyles.TextBasedLineHeightStyle")
          .append(')') }
}
