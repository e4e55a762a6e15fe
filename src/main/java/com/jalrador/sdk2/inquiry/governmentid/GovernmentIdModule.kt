/*
 * Dagger module that includes CameraModule and adds the government ID screens' view factories to a
 * shared multibound set.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.squareup.workflow1.ui.ViewFactory
import com.jalrador.sdk2.camera.CameraModule
import dagger.Module
import dagger.Provides
import dagger.multibindings.ElementsIntoSet
import kotlin.jvm.JvmStatic

/**
 * This module provides all bindings required for the government id workflow sdk to function.
 */
@Module(includes = [CameraModule::class])
public class GovernmentIdModule {
  @Module
  public companion object {
    /**
     * ElementsIntoSet adds each element of the returned set into the Set<ViewFactory<*>>
     * multibinding rather than binding the set itself.
     */
    @ElementsIntoSet
    @Provides
    @JvmStatic
    public fun provideViewBindings(
      governmentIdCameraScreenViewFactory: GovernmentIdCameraScreenViewFactory
    ): Set<@JvmSuppressWildcards ViewFactory<*>> = setOf(
      GovernmentIdInstructionsRunner,
      governmentIdCameraScreenViewFactory,
      GovernmentIdReviewRunner,
      GovernmentIdSubmittingRunner
    )
  }
}
