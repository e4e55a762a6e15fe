package com.jalrador.sdk2.inquiry.governmentid

import com.jalrador.sdk2.inquiry.governmentid.GovernmentIdWorkflow.Screen.CameraScreen
import com.jalrador.sdk2.inquiry.governmentid.network.Id

/**
 * Where the government ID step stands. Every state knows the sides already captured
 * ([uploadingIds]), the side at hand and the sides still to capture after it.
 */
sealed class GovernmentIdState {
  /**
   * Submit hands exactly this list to the submit worker.
   */
  internal abstract val uploadingIds: List<GovernmentId>
  abstract val currentSide: Id.Side
  abstract val remainingSides: List<Id.Side>

  /**
   * The list of IDs to pick from; cameraDenied says the camera was refused after the last pick.
   */
  class ShowInstructions(
    val cameraDenied: Boolean = false
  ) : GovernmentIdState() {
    override val uploadingIds: List<GovernmentId> = emptyList()
    // No ID is picked yet, so FRONT is reported until one is.
    override val currentSide = Id.Side.FRONT
    override val remainingSides: List<Id.Side> = emptyList()
  }

  /**
   * The ID is picked and the camera is being asked for; all its sides are still to capture.
   */
  class RequestPermissions(
    val idClass: Id,
    override val remainingSides: List<Id.Side>
  ) : GovernmentIdState() {
    override val uploadingIds: List<GovernmentId> = emptyList()
    /**
     * With no sides listed, FRONT is reported instead of failing.
     */
    override val currentSide = remainingSides.firstOrNull() ?: Id.Side.FRONT
  }

  /**
   * The camera looks for the current side; the manual capture button shows as manualCapture says.
   */
  data class WaitForAutocapture internal constructor(
    override val currentSide: Id.Side,
    override val uploadingIds: List<GovernmentId>,
    val id: Id,
    val manualCapture: CameraScreen.ManualCapture,
    override val remainingSides: List<Id.Side>
  ) : GovernmentIdState()

  /**
   * The side is found; the next frame that shows it is captured into idForReview.
   */
  data class CountdownToCapture internal constructor(
    override val currentSide: Id.Side,
    override val uploadingIds: List<GovernmentId>,
    val id: Id,
    internal val idForReview: GovernmentId,
    override val remainingSides: List<Id.Side>
  ) : GovernmentIdState()

  /**
   * The capture of the current side waits for the user to keep or retake it.
   */
  data class ReviewCapturedImage internal constructor(
    override val currentSide: Id.Side,
    override val uploadingIds: List<GovernmentId>,
    val id: Id,
    internal val idForReview: GovernmentId,
    override val remainingSides: List<Id.Side>
  ) : GovernmentIdState()

  /**
   * Every side is captured; the captures are being sent to the server.
   */
  class Submit internal constructor(
    override val uploadingIds: List<GovernmentId>
  ) : GovernmentIdState() {
    /**
     * Taken from the last capture: a BACK capture, from the back or the barcode, gives BACK, and
     * an empty list gives FRONT.
     */
    override val currentSide = uploadingIds.lastOrNull()?.let {
      if (it.side == GovernmentId.Side.FRONT) Id.Side.FRONT else Id.Side.BACK
    } ?: Id.Side.FRONT
    override val remainingSides: List<Id.Side> = emptyList()
  }
}
