/*
 * Shared callback with no arguments that ignores back clicks by doing nothing.
 */
package com.jalrador.sdk2.inquiry.selfie

internal object NoOpBackClick : () -> Unit {
  // No-op callback.
  override fun invoke() {
  }
}
