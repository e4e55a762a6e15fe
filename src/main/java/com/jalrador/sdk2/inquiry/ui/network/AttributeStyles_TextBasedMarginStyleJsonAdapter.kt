/*
 * Reads and writes AttributeStyles.TextBasedMarginStyle as a JSON object with one "base" key. The
 * margin set under that key goes through a DPMeasurementSet adapter obtained from Moshi at
 * construction, and other keys are ignored on read.
 */
package com.jalrador.sdk2.inquiry.ui.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class AttributeStyles_TextBasedMarginStyleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AttributeStyles.TextBasedMarginStyle>() {
  private val options: JsonReader.Options = JsonReader.Options.of("base")
  private val nullableDPMeasurementSetAdapter:
      JsonAdapter<StyleElements.DPMeasurementSet?> =
      moshi.adapter(StyleElements.DPMeasurementSet::class.java, emptySet(), "base")

  @Suppress("DEPRECATION")
  public override fun fromJson(reader: JsonReader): AttributeStyles.TextBasedMarginStyle {
    // Keeps its null default when "base" is missing, so the built style then has no margin set.
    var base: StyleElements.DPMeasurementSet? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "base" key overwrites the earlier value, so the last occurrence wins.
        0 -> base = nullableDPMeasurementSetAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AttributeStyles.TextBasedMarginStyle(base = base)
  }

  public override fun toJson(writer: JsonWriter, value_: AttributeStyles.TextBasedMarginStyle?) {
    // A null style cannot be written here; callers wanting null output must use the nullSafe
    // wrapper named in the message.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("base")
    nullableDPMeasurementSetAdapter.toJson(writer, value_.base)
    writer.endObject()
  }

  public override fun toString(): String = buildString(58) {
      append("GeneratedJsonAdapter(").append("AttributeStyles.TextBasedMarginStyle").append(')') }
}
