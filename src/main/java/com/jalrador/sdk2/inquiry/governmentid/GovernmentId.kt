/*
 * Parcelable capture of one ID side, holding its frames, class, capture method and optional raw
 * extraction.
 */
package com.jalrador.sdk2.inquiry.governmentid

import android.os.Parcelable
import com.jalrador.sdk2.inquiry.governmentid.network.IdClass
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class GovernmentId(
  val frames: List<Frame>,
  val side: Side,
  val idClass: IdClass,
  val captureMethod: CaptureMethod,
  val rawExtraction: RawExtraction? = null
) : Parcelable {
  enum class Side {
    FRONT, BACK
  }

  enum class CaptureMethod {
    /**
     * toString is overridden so AUTO prints as "auto" and MANUAL as "manual".
     */
    AUTO {
      override fun toString() = "auto"
    },
    MANUAL {
      override fun toString() = "manual"
    }
  }

}
