/*
 * Supplies the selfie step's two view factories to a Dagger set of ViewFactory, and brings in the
 * camera bindings from CameraModule.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.jalrador.sdk2.camera.CameraModule
import com.squareup.workflow1.ui.ViewFactory
import dagger.Module
import dagger.Provides
import dagger.multibindings.ElementsIntoSet

/**
 * The selfie step's screens, for the inquiry's view registry.
 */
@Module(includes = [CameraModule::class])
internal class SelfieModule {
    @Module
    companion object {
        /**
         * ElementsIntoSet adds both factories to the shared set rather than providing the set
         * itself.
         */
        @ElementsIntoSet
        @Provides
        @JvmStatic
        fun provideViewBindings(
            selfieCameraScreenViewFactory: SelfieCameraScreenViewFactory
        ): Set<ViewFactory<*>> = setOf(
            SelfieInstructionsRunner,
            selfieCameraScreenViewFactory
        )
    }
}
