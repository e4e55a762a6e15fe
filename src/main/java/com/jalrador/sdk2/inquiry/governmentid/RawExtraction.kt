package com.jalrador.sdk2.inquiry.governmentid

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What was read off a captured side as text (its barcode or machine-readable zone).
 */
@Parcelize
internal data class RawExtraction(
  val value: String
) : Parcelable
