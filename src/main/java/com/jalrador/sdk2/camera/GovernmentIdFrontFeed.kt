/*
 * Runs front-side processing on each camera frame and sends the result into a channel, which the
 * class also delegates to, so consumers receive from the feed itself.
 */
package com.jalrador.sdk2.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.jalrador.sdk2.camera.GovernmentIdProcessor.ParsedIdSide
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking

class GovernmentIdFrontFeed @Inject constructor(
    private val governmentIdProcessor: GovernmentIdProcessor,
    private val channel: Channel<ParsedIdSide>
) : ImageAnalysis.Analyzer, Channel<ParsedIdSide> by channel {
    override fun analyze(imageProxy: ImageProxy) {
        // Closes the frame after sending, so CameraX can reuse its buffer.
        imageProxy.use {
            channel.trySendBlocking(governmentIdProcessor.processFront(imageProxy))
        }
    }
}
