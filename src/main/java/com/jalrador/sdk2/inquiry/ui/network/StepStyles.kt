/*
 * Declares step-level styles that are both parcelable and Moshi-serializable; UiStepStyle reads
 * its header button color from JSON key "textColor".
 */
package com.jalrador.sdk2.inquiry.ui.network

import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

internal sealed class StepStyles {

  @Parcelize
  @JsonClass(generateAdapter = true)
  class UiStepStyle(
    @Json(name = "textColor")
    val headerButtonColor: AttributeStyles.HeaderButtonColorStyle?,
    val backgroundColor: AttributeStyles.BackgroundColorStyle?
  ) : Parcelable
}
