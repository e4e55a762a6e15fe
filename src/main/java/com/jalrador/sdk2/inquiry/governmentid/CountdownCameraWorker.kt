package com.jalrador.sdk2.inquiry.governmentid

import android.content.Context
import android.graphics.Bitmap
import com.squareup.workflow1.Worker
import com.jalrador.sdk2.camera.GovernmentIdProcessor.ParsedIdSide
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flow

/**
 * Writes each parsed ID side received from the channel to a JPEG in the cache dir and emits its path.
 */
internal class CountdownCameraWorker @Inject constructor(
  private val context: Context,
  private val channel: Channel<ParsedIdSide>
) : Worker<CountdownCameraWorker.Output> {

  class Output(val absolutePath: String)

  override fun run() = flow {

    // The first received side is dropped
    channel.receive()

    for (parsedIdSide in channel) {
      // None carries no bitmap, so it is skipped, and the when below only has to handle Front,
      // Back and Mrz.
      if (parsedIdSide == ParsedIdSide.None) continue

      val bitmap = when (parsedIdSide) {
        is ParsedIdSide.Front -> parsedIdSide.bitmap
        is ParsedIdSide.Back -> parsedIdSide.bitmap
        is ParsedIdSide.Mrz -> parsedIdSide.bitmap
      }

      // Save the bitmap to a file in the cache dir
      // The millisecond timestamp keeps names distinct unless two sides arrive within the same
      // millisecond.
      val photoFile = File(
        context.cacheDir,
        "persona_government_id_${System.currentTimeMillis()}.jpg"
      )

      // Saves as JPEG at quality 80, and closes the file before its path is emitted.
      FileOutputStream(photoFile).use { fos ->
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
      }

      emit(Output(photoFile.absolutePath))
    }
  }
}
