/*
 * A zero-argument callback whose invoke does nothing.
 */
package com.jalrador.sdk2.inquiry.governmentid

internal object NoOpAction : () -> Unit {
  override fun invoke() {
    // do nothing
  }
}
