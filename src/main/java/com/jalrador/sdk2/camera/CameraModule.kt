package com.jalrador.sdk2.camera

import android.content.Context
import com.jalrador.sdk2.camera.GovernmentIdProcessor.ParsedIdSide
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.channels.Channel

/**
 * The camera's bindings: the host activity as the context the camera binds to, and the one
 * channel through which the analyzers hand what they find in the frames to the workers that wait
 * for it.
 */
@Module
internal class CameraModule(
  private val context: Context
) {
  /**
   * Channel() is a rendezvous channel, so a send waits until a receiver takes it. Every injection
   * gets this same instance.
   */
  private val parsedIdSides = Channel<ParsedIdSide>()

  @Provides
  fun context(): Context = context

  @Provides
  @Singleton
  fun parsedIdSideChannel(): Channel<ParsedIdSide> = parsedIdSides
}
