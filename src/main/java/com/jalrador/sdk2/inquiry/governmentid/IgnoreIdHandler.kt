/*
 * An Id handler that discards every Id it receives.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.jalrador.sdk2.inquiry.governmentid.network.Id

internal object IgnoreIdHandler : (Id) -> Unit {
  override fun invoke(id: Id) {
    // do nothing
  }
}
