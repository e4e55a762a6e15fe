package com.jalrador.sdk2.inquiry.governmentid

import android.content.Context
import androidx.camera.core.ImageAnalysis
import com.jalrador.sdk2.camera.GovernmentIdBarcodePdf417Feed
import com.jalrador.sdk2.camera.GovernmentIdFrontFeed
import com.jalrador.sdk2.camera.GovernmentIdDetectedFrontOrBackFeed
import com.jalrador.sdk2.camera.GovernmentIdMrzFeed
import com.jalrador.sdk2.camera.GovernmentIdProcessor
import com.jalrador.sdk2.camera.GovernmentIdProcessor.ParsedIdSide
import com.jalrador.sdk2.inquiry.governmentid.network.Id
import com.jalrador.sdk2.inquiry.governmentid.network.IdClass
import com.squareup.workflow1.Worker
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flow

/**
 * Waits until the camera's [analyzer] finds the side of the ID to capture, then emits it once. The
 * analyzer is the feed that looks for that side: the machine-readable zone on a passport's front,
 * the text on any other front, a PDF417 barcode, or either side on a back (where a front seen is
 * passed over). [countdownCameraWorker] captures the frames that the same feed finds next.
 */
internal class GovernmentIdAnalyzeWorker(
  val id: Id,
  private val side: Id.Side,
  private val feed: Channel<ParsedIdSide>,
  val analyzer: ImageAnalysis.Analyzer,
  val countdownCameraWorker: CountdownCameraWorker,
  private val workflowSide: GovernmentId.Side
) : Worker<GovernmentIdAnalyzeWorker.Output> {

  /**
   * The ID carried has no frames yet. Only the side and the automatic capture method are set.
   */
  sealed class Output {
    class Front(val governmentId: GovernmentId) : Output()
    class Back(val governmentId: GovernmentId) : Output()
  }

  override fun run() = flow {
    // Iterating a Channel receives from it, so each result goes to one reader only. The loop ends
    // only on a match or when the channel closes.
    for (parsedIdSide in feed) {
      // Mrz counts as a front. Back matches both BACK and BARCODE_PDF417, so the barcode side
      // accepts any back the feed reports.
      val found = when (parsedIdSide) {
        is ParsedIdSide.Front, is ParsedIdSide.Mrz -> side == Id.Side.FRONT
        is ParsedIdSide.Back -> side != Id.Side.FRONT
        // None never ends the wait.
        ParsedIdSide.None -> false
      }
      if (found) {
        val governmentId = GovernmentId(
          frames = emptyList(),
          side = workflowSide,
          idClass = id.type,
          captureMethod = GovernmentId.CaptureMethod.AUTO
        )
        // BARCODE_PDF417 also comes out as Back.
        emit(if (side == Id.Side.FRONT) Output.Front(governmentId) else Output.Back(governmentId))
        // Stops at the first match, so at most one value is emitted and the worker then finishes.
        break
      }
    }
  }

  /**
   * Holds one feed of each kind for the lifetime of the step, so the camera and the workers of
   * every rendering of a side share it. All but the front-or-back feed hand on through the camera
   * module's channel.
   */
  class Factory @Inject constructor(
    private val context: Context,
    governmentIdProcessor: GovernmentIdProcessor,
    channel: Channel<ParsedIdSide>,
    frontOrBackFeedFactory: GovernmentIdDetectedFrontOrBackFeed.Factory
  ) {
    /**
     * Built once per factory, so every worker of a kind reads the same channel object.
     */
    private val frontFeed = GovernmentIdFrontFeed(governmentIdProcessor, channel)
    private val mrzFeed = GovernmentIdMrzFeed(governmentIdProcessor, channel)
    private val barcodeFeed = GovernmentIdBarcodePdf417Feed(governmentIdProcessor, channel)
    private val frontOrBackFeed = frontOrBackFeedFactory.create()

    fun create(id: Id, side: Id.Side): GovernmentIdAnalyzeWorker {
      // The side decides first and only fronts are split by ID type, so a passport's back still
      // uses the front-or-back feed.
      val feed: Channel<ParsedIdSide> = when {
        side == Id.Side.BARCODE_PDF417 -> barcodeFeed
        side == Id.Side.BACK -> frontOrBackFeed
        id.type == IdClass.PASSPORT -> mrzFeed
        else -> frontFeed
      }
      // Every feed is assumed to also be an ImageAnalysis.Analyzer. One that isn't makes the cast
      // throw ClassCastException.
      return GovernmentIdAnalyzeWorker(
        id = id,
        side = side,
        feed = feed,
        analyzer = feed as ImageAnalysis.Analyzer,
        countdownCameraWorker = CountdownCameraWorker_Factory.newInstance(context, feed),
        workflowSide = if (side == Id.Side.FRONT) GovernmentId.Side.FRONT else GovernmentId.Side.BACK
      )
    }
  }
}
