/*
 * Dagger module that pulls in both permission modules and contributes the three document screen
 * view factories to a shared set.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.ui.ViewFactory
import com.jalrador.sdk2.inquiry.permissions.DocumentPermissionsModule
import com.jalrador.sdk2.inquiry.permissions.PermissionsModule
import dagger.Module
import dagger.Provides
import dagger.multibindings.ElementsIntoSet

@Module(
  includes = [
    DocumentPermissionsModule::class,
    PermissionsModule::class
  ]
)
class DocumentModule {
  @Module
  companion object {
    @Provides
    @JvmStatic
    @ElementsIntoSet
    fun provideViewBindings(): Set<ViewFactory<*>> {
      return setOf(
        DocumentInstructionsRunner,
        DocumentLoadingRunner,
        DocumentReviewRunner,
      )
    }
  }
}
