/*
 * Builds CountdownCameraWorker instances for Dagger. get reads a Context and a channel of
 * GovernmentIdProcessor.ParsedIdSide values from the two stored providers and passes them to
 * newInstance, which calls the worker's constructor directly.
 */
package com.jalrador.sdk2.inquiry.governmentid;

import android.content.Context;

import com.jalrador.sdk2.camera.GovernmentIdProcessor;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.channels.Channel;

public final class CountdownCameraWorker_Factory implements Factory<CountdownCameraWorker> {
  private final Provider<Context> contextProvider;

  private final Provider<Channel<GovernmentIdProcessor.ParsedIdSide>> channelProvider;

  public CountdownCameraWorker_Factory(Provider<Context> contextProvider,
      Provider<Channel<GovernmentIdProcessor.ParsedIdSide>> channelProvider) {
    this.contextProvider = contextProvider;
    this.channelProvider = channelProvider;
  }

  @Override
  public CountdownCameraWorker get() {
    // Each call reads both providers again and constructs a new worker.
    return newInstance(contextProvider.get(), channelProvider.get());
  }

  public static CountdownCameraWorker_Factory create(Provider<Context> contextProvider,
      Provider<Channel<GovernmentIdProcessor.ParsedIdSide>> channelProvider) {
    return new CountdownCameraWorker_Factory(contextProvider, channelProvider);
  }

  /**
   * Builds a worker from values the caller already holds, without going through any provider.
   */
  public static CountdownCameraWorker newInstance(Context context,
      Channel<GovernmentIdProcessor.ParsedIdSide> channel) {
    return new CountdownCameraWorker(context, channel);
  }
}
