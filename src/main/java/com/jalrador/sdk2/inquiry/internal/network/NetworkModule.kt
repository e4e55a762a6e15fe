package com.jalrador.sdk2.inquiry.internal.network

import com.jalrador.sdk2.inquiry.InquiryField
import com.jalrador.sdk2.inquiry.governmentid.network.IdClass
import com.jalrador.sdk2.inquiry.ui.network.UiComponent
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The verification server's address is the system property [SETTING], read when Retrofit is
 * built; it defaults to this machine.
 */
@Module
internal class NetworkModule {
    @Module
    companion object {
        /**
         * Set this with System.setProperty before the Retrofit singleton is first built, because
         * later changes are never read.
         */
        const val SETTING = "sdk2.server"

        /**
         * The sealed types are read by their "type"; KotlinJsonAdapterFactory comes last, so it
         * takes the hand-written adapters where they exist and reflects on the other classes.
         */
        @Provides
        @Singleton
        @JvmStatic
        fun moshi(): Moshi = Moshi.Builder()
            .add(NextStep.jsonAdapterFactory)
            .add(
                PolymorphicJsonAdapterFactory.of(InquiryField::class.java, "type")
                    .withSubtype(InquiryField.StringField::class.java, "string")
                    .withSubtype(InquiryField.IntegerField::class.java, "integer")
                    .withSubtype(InquiryField.BooleanField::class.java, "boolean")
            )
            .add(UiComponent.jsonAdapterFactory)
            .add(IdClass::class.java, EnumJsonAdapter.create(IdClass::class.java).withUnknownFallback(IdClass.UNKNOWN))
            .add(KotlinJsonAdapterFactory())
            .build()

        /**
         * Retrofit rejects a base URL that does not end in '/', and relative paths such as
         * api/v1/inquiries resolve against it.
         */
        @Provides
        @Singleton
        @JvmStatic
        fun retrofit(moshi: Moshi): Retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty(SETTING, "http://127.0.0.1:8089/"))
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

        /**
         * This binding is not scoped, so each injection gets a service from the one shared
         * Retrofit.
         */
        @Provides
        @JvmStatic
        fun inquiryService(retrofit: Retrofit): InquiryService = retrofit.create(InquiryService::class.java)
    }
}
