package com.jalrador.sdk2.camera

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ExecutorService

/**
 * Shuts the analysis executor down when its lifecycle owner is destroyed; a task already running
 * is let finish.
 */
internal class ServiceShutdownObserver(
  private val executorService: ExecutorService
) : DefaultLifecycleObserver {
  override fun onDestroy(owner: LifecycleOwner) {
    // Later submissions are rejected, and this call does not wait for a running task to end.
    executorService.shutdown()
  }
}
