package com.jalrador.sdk2.inquiry.governmentid.network

import com.squareup.moshi.Json

/**
 * The kinds of ID; a code the SDK does not know is read as [UNKNOWN].
 */
enum class IdClass {
  @Json(name = "dl") DRIVERS_LICENSE,
  @Json(name = "id") NATIONAL_ID,
  @Json(name = "pp") PASSPORT,
  @Json(name = "rp") RESIDENCE_PERMIT,
  UNKNOWN
}
