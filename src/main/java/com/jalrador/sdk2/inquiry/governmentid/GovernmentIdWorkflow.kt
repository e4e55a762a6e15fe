/*
 * Moves through the states of GovernmentIdState and turns each one into a screen. In each state
 * render starts the worker that moves the state on: the permission worker, the analyze worker for
 * the current side, that side's countdown capture worker, or the submit worker. Camera workers are
 * keyed by the current side's name, so a new side starts fresh workers, while re-renders of the
 * same side keep the ones already running. The analyze worker supplies both the analyzer for the
 * child camera workflow and the capture worker, so detection and capture read one feed. Every text
 * comes from Input.text, which falls back to the built-in English.
 */
package com.jalrador.sdk2.inquiry.governmentid

import com.jalrador.sdk2.camera.CameraView
import com.jalrador.sdk2.camera.CameraWorkflow
import com.jalrador.sdk2.inquiry.document.CameraPermissionWorker
import com.jalrador.sdk2.inquiry.governmentid.network.Id
import com.jalrador.sdk2.inquiry.governmentid.network.IdClass
import com.jalrador.sdk2.inquiry.governmentid.network.SubmitVerificationWorker
import com.squareup.workflow1.Snapshot
import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.Worker
import com.squareup.workflow1.WorkflowAction
import com.squareup.workflow1.action
import com.squareup.workflow1.runningWorker
import javax.inject.Inject

/**
 * The government ID step: the user picks one of the IDs the step accepts, lets the camera in, and
 * captures each side the ID has, automatically once the camera finds the side or by hand once the
 * button is offered, reviewing each capture; then the captures are submitted to the server.
 */
class GovernmentIdWorkflow @Inject internal constructor(
  private val cameraPermissionWorker: CameraPermissionWorker,
  private val submitVerificationWorkerFactory: SubmitVerificationWorker.Factory,
  private val governmentIdAnalyzeWorkerFactory: GovernmentIdAnalyzeWorker.Factory
) : StatefulWorkflow<GovernmentIdWorkflow.Input, GovernmentIdState, GovernmentIdWorkflow.Output, GovernmentIdWorkflow.Screen>() {

  /**
   * A single child camera workflow that lives as long as this workflow; cameraScreen renders it in
   * both camera states.
   */
  private val cameraWorkflow = CameraWorkflow()

  /**
   * localizations replace the step's texts by key: title, prompt, camera_denied, capture_front,
   * capture_passport, capture_back, capture_barcode, hold_still, disclaimer, review, submitting, and
   * idclass_dl, idclass_id, idclass_pp, idclass_rp for the IDs' names.
   */
  class Input(
    val inquiryId: String,
    val sessionToken: String,
    val stepName: String,
    val countryCode: String,
    val enabledIdClasses: List<Id>,
    val backStepEnabled: Boolean,
    val localizations: Map<String, String>?
  ) {
    // Returns default when localizations is null or lacks the key.
    internal fun text(key: String, default: String) = localizations?.get(key) ?: default
  }

  sealed class Output {
    object Back : Output()
    object Canceled : Output()
    object Finished : Output()
    class Error(val message: String) : Output()
  }

  sealed class Screen {
    /**
     * The IDs to pick from; message, when set, tells why the last pick went no further.
     */
    class InstructionsScreen(
      val title: String,
      val prompt: String,
      val message: String?,
      val idClasses: List<EnabledIdClass>,
      val onIdSelected: (Id) -> Unit,
      val back: () -> Unit,
      val close: () -> Unit
    ) : Screen()

    /**
     * cameraScreen always sets imagesToCapture to 1 and autoCapturing to false. manuallyCapture
     * and autoCapture receive the absolute paths of the captured files.
     */
    class CameraScreen(
      val message: String,
      val disclaimer: String,
      val close: () -> Unit,
      val back: () -> Unit,
      val captureButtonState: ManualCapture,
      val overlay: Overlay,
      val imagesToCapture: Int,
      val manuallyCapture: (List<String>) -> Unit,
      val autoCapturing: Boolean,
      val autoCapture: (List<String>) -> Unit,
      val cameraView: CameraView
    ) : Screen() {
      /**
       * Hidden makes WaitForAutocapture run the delay timer. CountdownToCapture always shows
       * Disabled.
       */
      enum class ManualCapture {
        Hidden, Disabled, Enabled
      }
    }

    /**
     * The capture of a side, its picture at imagePath, to keep (accept) or retake.
     */
    class ReviewScreen(
      val message: String,
      val imagePath: String?,
      val accept: () -> Unit,
      val retake: () -> Unit,
      val close: () -> Unit
    ) : Screen()

    class SubmittingScreen(
      val message: String,
      val back: () -> Unit
    ) : Screen()

    sealed class Overlay {
      class GenericFront : Overlay()
      object Passport : Overlay()
      object Barcode : Overlay()
      object Rectangle : Overlay()
    }
  }

  /**
   * Every start shows the ID list without the camera message. The snapshot is ignored, which
   * matches snapshotState returning null.
   */
  override fun initialState(props: Input, snapshot: Snapshot?): GovernmentIdState =
    GovernmentIdState.ShowInstructions()

  override fun render(
    renderProps: Input,
    renderState: GovernmentIdState,
    context: RenderContext
  ): Screen = when (renderState) {
    is GovernmentIdState.ShowInstructions ->
      instructionsScreen(renderProps, renderState.cameraDenied, IdSelectedAction(context, this), context)

    is GovernmentIdState.RequestPermissions -> {
      // runningWorker keeps this one permission request running across re-renders of the state
      // instead of asking again.
      context.runningWorker(cameraPermissionWorker) { output ->
        when (output) {
          // When the camera is granted, checkNextSide starts from the picked ID with no new
          // capture to add.
          CameraPermissionWorker.Output.Success -> checkNextSide(renderState, renderState.idClass, null)
          CameraPermissionWorker.Output.Denied -> action {
            // A refusal goes back to the list, which then shows the camera_denied message.
            state = GovernmentIdState.ShowInstructions(cameraDenied = true)
          }
        }
      }
      // Taps on the list are ignored while the camera is being asked for.
      instructionsScreen(renderProps, false, IgnoreIdHandler, context)
    }

    is GovernmentIdState.WaitForAutocapture -> {
      // A new worker object is built on every render, but workflow keeps the running worker of the
      // same type and key. The factory hands out feeds it holds, so either object reads the same
      // channel.
      val analyzeWorker = governmentIdAnalyzeWorkerFactory.create(renderState.id, renderState.currentSide)
      // Keyed by the side name, so going from FRONT to BACK stops the front's worker and starts
      // one on the back's feed.
      context.runningWorker(analyzeWorker, renderState.currentSide.name) { output ->
        when (output) {
          is GovernmentIdAnalyzeWorker.Output.Front -> CountdownFromFrontUpdate(renderState, output)
          is GovernmentIdAnalyzeWorker.Output.Back -> CountdownFromBackUpdate(renderState, output)
        }
      }
      if (renderState.manualCapture == Screen.CameraScreen.ManualCapture.Hidden) {
        // Runs only while the button is Hidden. Once manualCapture changes, the timer is no longer
        // rendered and stops. A new side is a new key, so its timer waits the full delay again.
        context.runningWorker(Worker.timer(MANUAL_CAPTURE_DELAY_MS), renderState.currentSide.name) {
          ManualCaptureEnabledUpdate(renderState)
        }
      }
      cameraScreen(
        renderProps, renderState, context, analyzeWorker,
        message = sideMessage(renderProps, renderState.id, renderState.currentSide),
        captureButtonState = renderState.manualCapture
      )
    }

    is GovernmentIdState.CountdownToCapture -> {
      val analyzeWorker = governmentIdAnalyzeWorkerFactory.create(renderState.id, renderState.currentSide)
      // The countdown worker reads the same feed the analyzer fills. The path of the frame it
      // emits becomes the single frame handed to CaptureFramesUpdater.
      context.runningWorker(analyzeWorker.countdownCameraWorker, renderState.currentSide.name) { output ->
        action(update = CaptureFramesUpdater(renderState, listOf(output.absolutePath)))
      }
      cameraScreen(
        renderProps, renderState, context, analyzeWorker,
        message = renderProps.text("hold_still", "Hold still…"),
        captureButtonState = Screen.CameraScreen.ManualCapture.Disabled
      )
    }

    is GovernmentIdState.ReviewCapturedImage -> Screen.ReviewScreen(
      message = renderProps.text("review", "Is all of the ID sharp and readable?"),
      imagePath = renderState.idForReview.frames.lastOrNull()?.absolutePath,
      accept = CheckNextSideAction(context, this, renderState),
      retake = ResumeAutocaptureAction(context, this, renderState),
      close = CancelOutputAction(context)
    )

    is GovernmentIdState.Submit -> {
      // The submit worker gets the inquiry, session, step and country from props, plus every
      // capture in uploadingIds.
      context.runningWorker(
        submitVerificationWorkerFactory.create(
          renderProps.inquiryId, renderProps.sessionToken, renderProps.stepName,
          renderProps.countryCode, renderState.uploadingIds
        )
      ) { output ->
        when (output) {
          // Both the success and the error branch end in updates; the screen below offers no way
          // out before then.
          SubmitVerificationWorker.Output.Finished -> FinishedOutputUpdate
          is SubmitVerificationWorker.Output.Error -> ErrorOutputUpdate
        }
      }
      // Leaving is held off until the server has the captures.
      Screen.SubmittingScreen(renderProps.text("submitting", "Submitting your ID…"), NoOpAction)
    }
  }

  /**
   * No state is saved, so after a restore the step starts again at the ID list.
   */
  override fun snapshotState(state: GovernmentIdState): Snapshot? = null

  /**
   * Wraps CheckNextSideUpdater in an action. newUpload is null when no capture is being added, as
   * when the camera has just been granted.
   */
  internal fun checkNextSide(
    state: GovernmentIdState,
    id: Id,
    newUpload: GovernmentId?
  ): WorkflowAction<Input, GovernmentIdState, Output> =
    action(update = CheckNextSideUpdater(newUpload, state, id, this))

  /**
   * The manual capture button waits for MANUAL_CAPTURE_DELAY_MS before it is offered on any side.
   */
  fun getManualCaptureDefaultState(props: Input, side: Id.Side): Screen.CameraScreen.ManualCapture =
    Screen.CameraScreen.ManualCapture.Hidden

  /**
   * BACK and BARCODE_PDF417 both map to a capture's BACK side, so a barcode capture is stored as a
   * back.
   */
  internal fun toGovernmentIdSide(side: Id.Side): GovernmentId.Side = when (side) {
    Id.Side.FRONT -> GovernmentId.Side.FRONT
    Id.Side.BACK, Id.Side.BARCODE_PDF417 -> GovernmentId.Side.BACK
  }

  private fun instructionsScreen(
    props: Input,
    cameraDenied: Boolean,
    onIdSelected: (Id) -> Unit,
    context: RenderContext
  ) = Screen.InstructionsScreen(
    title = props.text("title", "Choose an ID"),
    prompt = props.text("prompt", "Which ID would you like to use?"),
    message = if (cameraDenied) {
      props.text("camera_denied", "The camera is needed to take pictures of your ID. Allow it to go on.")
    } else {
      null
    },
    idClasses = props.enabledIdClasses.map { EnabledIdClass(it, idClassName(props, it.type)) },
    onIdSelected = onIdSelected,
    back = if (props.backStepEnabled) BackOutputAction(context) else CancelOutputAction(context),
    close = CancelOutputAction(context)
  )

  /**
   * Renders the camera child with this side's analyzer, so the camera analyses frames with the
   * feed the side listens on. The child's outputs are dropped.
   */
  private fun cameraScreen(
    props: Input,
    state: GovernmentIdState,
    context: RenderContext,
    analyzeWorker: GovernmentIdAnalyzeWorker,
    message: String,
    captureButtonState: Screen.CameraScreen.ManualCapture
  ): Screen.CameraScreen {
    val cameraView = context.renderChild(cameraWorkflow, CameraWorkflow.Input(analyzeWorker.analyzer)) {
      WorkflowAction.noAction()
    }
    return Screen.CameraScreen(
      message = message,
      disclaimer = props.text("disclaimer", "Your pictures are only used to verify your identity."),
      close = CancelOutputAction(context),
      back = CameraBackToInstructionsAction(context, this),
      captureButtonState = captureButtonState,
      overlay = overlay(analyzeWorker.id, state.currentSide),
      imagesToCapture = 1,
      manuallyCapture = ReviewAbsolutePathsAction(context, this, state),
      autoCapturing = false,
      autoCapture = CaptureFramesAction(context, this, state),
      cameraView = cameraView
    )
  }

  /**
   * The side is checked before the ID type. A passport's BACK therefore gets Rectangle, and only a
   * FRONT side of a passport gets Passport.
   */
  private fun overlay(id: Id, side: Id.Side): Screen.Overlay = when {
    side == Id.Side.BARCODE_PDF417 -> Screen.Overlay.Barcode
    side == Id.Side.BACK -> Screen.Overlay.Rectangle
    id.type == IdClass.PASSPORT -> Screen.Overlay.Passport
    else -> Screen.Overlay.GenericFront()
  }

  /**
   * Uses the same order of checks as overlay, so the message and the guide always name the same
   * side.
   */
  private fun sideMessage(props: Input, id: Id, side: Id.Side) = when {
    side == Id.Side.BARCODE_PDF417 ->
      props.text("capture_barcode", "Fit the barcode on the back of your ID in the frame")
    side == Id.Side.BACK -> props.text("capture_back", "Turn your ID over and fit its back in the frame")
    id.type == IdClass.PASSPORT -> props.text("capture_passport", "Fit the photo page of your passport in the frame")
    else -> props.text("capture_front", "Fit the front of your ID in the frame")
  }

  /**
   * UNKNOWN has no localization key and shows the enum name as it stands.
   */
  private fun idClassName(props: Input, idClass: IdClass) = when (idClass) {
    IdClass.DRIVERS_LICENSE -> props.text("idclass_dl", "Driver's license")
    IdClass.NATIONAL_ID -> props.text("idclass_id", "National ID")
    IdClass.PASSPORT -> props.text("idclass_pp", "Passport")
    IdClass.RESIDENCE_PERMIT -> props.text("idclass_rp", "Residence permit")
    IdClass.UNKNOWN -> idClass.name
  }

  private companion object {
    /**
     * The camera searches for eight seconds before the manual capture button is offered.
     */
    const val MANUAL_CAPTURE_DELAY_MS = 8000L
  }
}
