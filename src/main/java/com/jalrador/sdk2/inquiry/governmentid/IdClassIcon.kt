package com.jalrador.sdk2.inquiry.governmentid

import com.jalrador.sdk2.inquiry.governmentid.network.IdClass

/**
 * The icon shown beside an ID of this kind in the list.
 */
internal fun IdClass.toIcon(): Int = when (this) {
  // The when covers every IdClass, so a new kind will not compile until it has an icon.
  IdClass.DRIVERS_LICENSE -> R.drawable.pi2_governmentid_icon_dl
  IdClass.NATIONAL_ID -> R.drawable.pi2_governmentid_icon_id
  IdClass.PASSPORT -> R.drawable.pi2_governmentid_icon_pp
  IdClass.RESIDENCE_PERMIT -> R.drawable.pi2_governmentid_icon_rp
  // UNKNOWN has its own icon, so a code the SDK lacks still shows in the list.
  IdClass.UNKNOWN -> R.drawable.pi2_governmentid_icon_unknown
}
