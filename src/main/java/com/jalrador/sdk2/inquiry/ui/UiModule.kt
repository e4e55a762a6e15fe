/*
 * Contributes UiScreenRunner's view factory to Dagger's multibound set of ViewFactory instances
 * through a static provider method.
 */
package com.jalrador.sdk2.inquiry.ui

import com.squareup.workflow1.ui.ViewFactory
import dagger.Module
import dagger.Provides
import dagger.multibindings.ElementsIntoSet

@Module
class UiModule {
  @Module
  companion object {
    @Provides
    @JvmStatic
    @ElementsIntoSet
    fun provideViewBindings(): Set<ViewFactory<*>> {
      return setOf(
        UiScreenRunner,
      )
    }
  }
}
