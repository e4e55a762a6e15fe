package com.jalrador.sdk2.inquiry.governmentid.network

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * An ID the step accepts, and the sides of it that are captured, in order.
 */
@Parcelize
data class Id(
  val type: IdClass,
  val sides: List<Side>
) : Parcelable {
  enum class Side {
    @Json(name = "front") FRONT,
    @Json(name = "back") BACK,
    @Json(name = "barcode_pdf417") BARCODE_PDF417
  }
}
