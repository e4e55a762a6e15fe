package com.jalrador.sdk2.inquiry.permissions

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking

/**
 * Sends the answer to a permission request through a channel shared by all instances.
 */
internal class RequestPermissionResult : Channel<Boolean> by channel {
  companion object {
    /**
     * This is an unbuffered rendezvous channel in the companion, so every instance shares one
     * queue.
     */
    private val channel = Channel<Boolean>()
  }

  /**
   * Blocks the calling thread until a receiver takes the answer.
   */
  fun sendResults(isGranted: Boolean) = channel.trySendBlocking(isGranted)
}
