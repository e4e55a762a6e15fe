/*
 * Pairs an ID class with the name shown for it in selection lists.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.jalrador.sdk2.inquiry.governmentid.network.Id

data class EnabledIdClass(
  val idClass: Id,
  val name: String,
)
