package com.jalrador.sdk2.inquiry.permissions

import android.net.Uri
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking

/**
 * Sends the documents picked by the document picker through a channel shared by all instances.
 */
internal class DocumentSelectLauncherResult : Channel<List<Uri>> by channel {
  /**
   * The channel lives in the companion, so every instance reads and writes the same rendezvous
   * channel.
   */
  companion object {
    private val channel = Channel<List<Uri>>()
  }

  /**
   * Blocks the calling thread until a receiver takes the list.
   */
  fun sendDocuments(uris: List<Uri>) = channel.trySendBlocking(uris)
}
