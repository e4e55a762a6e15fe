/*
 * Parses the MRZ from each camera frame and sends every result into the injected channel that this
 * analyzer also exposes.
 */
package com.jalrador.sdk2.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking

/**
 * Unlike [GovernmentIdDetectedFrontOrBackFeed], every parse result is sent, including None.
 */
internal class GovernmentIdMrzFeed @Inject constructor(
    private val governmentIdProcessor: GovernmentIdProcessor,
    private val channel: Channel<GovernmentIdProcessor.ParsedIdSide>,
):
    ImageAnalysis.Analyzer,
    Channel<GovernmentIdProcessor.ParsedIdSide> by channel {

    override fun analyze(imageProxy: ImageProxy) {
        imageProxy.use {
            // This may block the analysis thread while the channel has no room, so the frame stays
            // open until the result is delivered.
            channel.trySendBlocking(
                governmentIdProcessor.parseMrz(it)
            )
        }
    }
}
