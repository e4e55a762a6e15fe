/*
 * Classifies each camera frame as an ID front or back and passes every result other than None to
 * whoever receives from this analyzer, which is itself the channel by delegation.
 */
package com.jalrador.sdk2.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking

internal class GovernmentIdDetectedFrontOrBackFeed private constructor(
    private val governmentIdProcessor: GovernmentIdProcessor,
    private val channel: Channel<GovernmentIdProcessor.ParsedIdSide>,
) : ImageAnalysis.Analyzer,
    Channel<GovernmentIdProcessor.ParsedIdSide> by channel  {

    override fun analyze(imageProxy: ImageProxy) {
        imageProxy.use {
            governmentIdProcessor.classifyFrontBack(it)
                .takeIf {
                    it !is GovernmentIdProcessor.ParsedIdSide.None
                }?.let {
                    // The channel is rendezvous, so this blocks the analysis thread until a
                    // receiver takes the result.
                    channel.trySendBlocking(it)
                }
        }
    }

    class Factory @Inject constructor(
        private val governmentIdProcessor: GovernmentIdProcessor
    ) {
        fun create(): GovernmentIdDetectedFrontOrBackFeed {
            // Each call builds a fresh channel, so feeds never share results.
            return GovernmentIdDetectedFrontOrBackFeed(
                governmentIdProcessor = governmentIdProcessor,
                channel = Channel()
            )
        }
    }
}
