package com.jalrador.sdk2.inquiry.governmentid

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One captured picture of an ID side: a JPEG file on this device.
 */
@Parcelize
internal data class Frame(
  val absolutePath: String
) : Parcelable
