/*
 * Runs the selfie step as a state machine over SelfieState. On each state, render starts that
 * state's workers and timed side effects and returns its screen, and their outputs and callbacks
 * send actions that move the state on. Frames from the single front-camera view go to the face
 * detector, whose counts drive the start and countdown states, while a worker made for one
 * direction takes each picture once the face is turned. The pictures gathered in the state finally
 * go to the submit worker with the props' inquiry id, session token and step name.
 */
package com.jalrador.sdk2.inquiry.selfie

import android.content.Context
import androidx.camera.core.CameraSelector
import com.jalrador.sdk2.camera.CameraView
import com.jalrador.sdk2.inquiry.document.CameraPermissionWorker
import com.jalrador.sdk2.inquiry.selfie.network.SubmitVerificationWorker
import com.squareup.workflow1.Snapshot
import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import com.squareup.workflow1.runningWorker
import javax.inject.Inject
import kotlinx.coroutines.delay

/**
 * Takes the step's selfies and submits them: the instructions, the camera permission, a face
 * found, the countdown, then the center picture, and for [Input.ThreePhoto] the left and the right
 * ones. The pictures are taken when the face is turned as asked; where the screen offers it, by
 * hand.
 */
class SelfieWorkflow @Inject internal constructor(
    private val context: Context,
    private val cameraPermissionWorker: CameraPermissionWorker,
    private val submitVerificationWorker: SubmitVerificationWorker.Factory,
    private val selfieAnalyzeWorker: SelfieAnalyzeWorker.Factory,
    private val selfieDetectWorker: SelfieDetectWorker
) : StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>() {

    /**
     * The step as the inquiry runs it; localizations may replace the instructions' texts under the
     * keys title, prompt, disclosure and start.
     */
    sealed class Input(
        val inquiryId: String,
        val sessionToken: String,
        val stepName: String,
        val backStepEnabled: Boolean,
        val localizations: Map<String, String>?
    ) {
        /**
         * Three pictures: center, left and right. Progress is the number taken divided by three,
         * so one picture shows as about 0.33.
         */
        class ThreePhoto(
            inquiryId: String,
            sessionToken: String,
            stepName: String,
            backStepEnabled: Boolean,
            localizations: Map<String, String>?
        ) : Input(inquiryId, sessionToken, stepName, backStepEnabled, localizations)

        /**
         * A single center picture. Progress divides by one, so it goes from 0 to 1 when the
         * picture is taken.
         */
        class CenterOnly(
            inquiryId: String,
            sessionToken: String,
            stepName: String,
            backStepEnabled: Boolean,
            localizations: Map<String, String>?
        ) : Input(inquiryId, sessionToken, stepName, backStepEnabled, localizations)
    }

    sealed class Output {
        object Canceled : Output()
        object Back : Output()
        object Finished : Output()
        object NetworkError : Output()
    }

    /**
     * InstructionsScreen is rendered for ShowInstructions and RequestPermissions, and every other
     * state renders a CameraScreen.
     */
    sealed class Screen {
        class InstructionsScreen(
            val title: String,
            val prompt: String,
            val disclosure: String,
            val start: String,
            val onClick: () -> Unit,
            val backStepEnabled: Boolean,
            val onBack: () -> Unit,
            val onCancel: () -> Unit
        ) : Screen()

        /**
         * The front camera (cameraView), its frames going to the face detection. direction is the
         * way the face is to be turned for the next picture (none before the capture), progress
         * the share of the pictures taken. The button starts the countdown (startCountdown) or
         * takes the picture by hand and hands on its path (manualCapture); without either it is
         * hidden.
         */
        class CameraScreen(
            val cameraView: CameraView,
            val message: String,
            val direction: Selfie.Direction?,
            val progress: Float,
            val countdown: Int?,
            val flash: Boolean,
            val startCountdown: (() -> Unit)?,
            val manualCapture: ((String) -> Unit)?,
            val onBack: () -> Unit,
            val onCancel: () -> Unit
        ) : Screen()
    }

    /**
     * Built once per workflow and passed to every camera screen, because the screen runner binds
     * the camera with the first rendering's view only. Its analyzer is selfieDetectWorker, so the
     * front camera's frames feed that worker's faces.
     */
    private val cameraView = CameraView(
        onError = {},
        analyzer = selfieDetectWorker,
        cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    )

    /**
     * Props and snapshot are both ignored, so every run begins at the instructions.
     */
    override fun initialState(props: Input, snapshot: Snapshot?): SelfieState =
        SelfieState.ShowInstructions

    /**
     * Called again on each state or props change. A worker or side effect that a render no longer
     * asks for is stopped, so a timer or analysis from one state never acts after the state has
     * moved on.
     */
    override fun render(
        renderProps: Input,
        renderState: SelfieState,
        context: RenderContext
    ): Screen {
        // One handler per render. It serves the instructions' cancel and every camera screen's
        // cancel button, and also back unless a state passes its own.
        val cancel = CancelRequested(context, this)
        return when (renderState) {
            SelfieState.ShowInstructions -> instructions(
                renderProps,
                onClick = RequestPermissionsClick(context, this),
                onBack = BackClick(context, this),
                onCancel = cancel
            )

            // The permission dialog is up: the screen beneath it does nothing.
            SelfieState.RequestPermissions -> {
                context.runningWorker(cameraPermissionWorker) { output ->
                    when (output) {
                        CameraPermissionWorker.Output.Success -> action(update = PermissionGrantedUpdater)
                        CameraPermissionWorker.Output.Denied -> action(update = ShowInstructionsUpdate())
                    }
                }
                // Shows the same texts as the instructions, but every handler is a no-op, so taps
                // while the dialog is up change nothing. Cancel uses the same no-op as back.
                instructions(
                    renderProps,
                    onClick = NoOpStartClick,
                    onBack = NoOpBackClick,
                    onCancel = NoOpBackClick
                )
            }

            is SelfieState.StartCapture -> {
                // StartCapture, StartCaptureFaceDetected and CountdownToCapture run the same
                // worker instance under the same DETECT key. Moving between them keeps one
                // detection running and only swaps the handler, and it emits only when the face
                // count changes among none, one and several.
                context.runningWorker(selfieDetectWorker, DETECT) { action(update = StartCaptureDetectUpdater(it)) }
                camera(
                    renderProps, renderState, cancel,
                    message = hint(renderState.selfieError, R.string.pi2_selfie_hint_find_face),
                    startCountdown = StartCaptureCountdownClick(renderState, context, this)
                )
            }

            SelfieState.StartCaptureFaceDetected -> {
                context.runningWorker(selfieDetectWorker, DETECT) { action(update = FaceDetectedErrorUpdater(it)) }
                // The fixed key means the 500 ms hold starts once on entering this state. If the
                // state changes before the delay ends, the coroutine is cancelled and
                // FaceHeldCountdown is never called.
                context.runningSideEffect("face_detected") {
                    delay(FACE_HOLD_MILLIS)
                    FaceHeldCountdown(context, this@SelfieWorkflow)()
                }
                camera(
                    renderProps, renderState, cancel,
                    message = this.context.getString(R.string.pi2_selfie_hint_hold_still),
                    startCountdown = FaceDetectedCountdownClick(context, this)
                )
            }

            is SelfieState.CountdownToCapture -> {
                context.runningWorker(selfieDetectWorker, DETECT) { action(update = CountdownErrorUpdater(it)) }
                // The key carries the current count, so each new value, for example 3 and then 2,
                // starts its own side effect. One for a count that is no longer rendered is
                // cancelled.
                context.runningSideEffect("countdown_${renderState.countDown}") { countdownTickAfterDelay(context) }
                camera(
                    renderProps, renderState, cancel,
                    message = hint(renderState.selfieError, R.string.pi2_selfie_hint_hold_still),
                    countdown = renderState.countDown
                )
            }

            is SelfieState.CaptureCenter -> {
                // A new worker is created on every render, but the analyze worker's doesSameWorkAs
                // matches on direction and the key stays CENTER, so the running analysis is kept.
                // Its Captured, Aborted and Error outputs all go to AnalyzeLeftUpdater.
                context.runningWorker(selfieAnalyzeWorker.create(Selfie.Direction.CENTER), CENTER) {
                    action(update = AnalyzeLeftUpdater(it))
                }
                // The key stays the same while the state remains CaptureCenter, even when
                // resetTimeout or the errors change, so those changes do not restart the timer.
                context.runningSideEffect("center_timeout", ResetAfterDelay(context, this))
                // The take-photo button appears only when resetTimeout is set, and before that the
                // picture waits on the analyze worker. When a submitError is present it is shown
                // ahead of selfieError.
                camera(
                    renderProps, renderState, cancel,
                    message = hint(renderState.submitError ?: renderState.selfieError, R.string.pi2_selfie_hint_center),
                    direction = Selfie.Direction.CENTER,
                    manualCapture = CapturedClick(context, this).takeIf { renderState.resetTimeout }
                )
            }

            is SelfieState.CaptureLeft -> {
                // Kept across renders the same way under the LEFT key, and its outputs go to
                // AnalyzeRightUpdater.
                context.runningWorker(selfieAnalyzeWorker.create(Selfie.Direction.LEFT), LEFT) {
                    action(update = AnalyzeRightUpdater(it))
                }
                // DelayedLeftCapture runs as this state's timer, and leaving CaptureLeft cancels
                // it.
                context.runningSideEffect("left_timeout") { DelayedLeftCapture(context, this@SelfieWorkflow)() }
                val manualLeft: (String) -> Unit = { path ->
                    context.actionSink.send(action(update = CapturedRightUpdater(path)))
                }
                camera(
                    renderProps, renderState, cancel,
                    message = this.context.getString(R.string.pi2_selfie_hint_left),
                    direction = Selfie.Direction.LEFT,
                    manualCapture = manualLeft.takeIf { renderState.resetTimeout }
                )
            }

            is SelfieState.CaptureRight -> {
                // Kept across renders under the RIGHT key, and its outputs go to
                // SelfieAnalysisUpdater.
                context.runningWorker(selfieAnalyzeWorker.create(Selfie.Direction.RIGHT), RIGHT) {
                    action(update = SelfieAnalysisUpdater(it))
                }
                // RightCaptureUpdater is applied only after 10 s spent in CaptureRight without
                // leaving it. A trip through another state, such as CaptureTransition, and back
                // starts a fresh 10 s wait.
                context.runningSideEffect("right_timeout") {
                    delay(CAPTURE_TIMEOUT_MILLIS)
                    context.actionSink.send(action(update = RightCaptureUpdater))
                }
                camera(
                    renderProps, renderState, cancel,
                    message = this.context.getString(R.string.pi2_selfie_hint_right),
                    direction = Selfie.Direction.RIGHT,
                    manualCapture = OnManualSelfieCaptured(context, this).takeIf { renderState.resetTimeout }
                )
            }

            is SelfieState.CenterOnly -> {
                // Uses the same CENTER key and direction as CaptureCenter's worker, and its
                // outputs go to CaptureResultUpdate.
                context.runningWorker(selfieAnalyzeWorker.create(Selfie.Direction.CENTER), CENTER) {
                    action(update = CaptureResultUpdate(it))
                }
                context.runningSideEffect("center_only_timeout") { centerOnlyAfterDelay(context, this@SelfieWorkflow) }
                camera(
                    renderProps, renderState, cancel,
                    message = this.context.getString(R.string.pi2_selfie_hint_center),
                    direction = Selfie.Direction.CENTER,
                    manualCapture = ManualCaptureHandler(context, this).takeIf { renderState.resetTimeout }
                )
            }

            is SelfieState.CaptureTransition -> {
                // Shows the captured hint for 300 ms, with the flash only when the state sets it,
                // and then applies ApplyCaptureTransition. Progress already counts the new
                // picture, because CaptureTransition reports nextState's selfies.
                context.runningSideEffect("transition") {
                    delay(FLASH_MILLIS)
                    context.actionSink.send(action(update = ApplyCaptureTransition))
                }
                camera(
                    renderProps, renderState, cancel,
                    message = this.context.getString(R.string.pi2_selfie_hint_captured),
                    flash = renderState.flash
                )
            }

            // No analyze worker runs here and the take-photo button is always offered, so a
            // picture comes only from the button while autoCaptureDelay runs as the timer.
            SelfieState.WaitForAutoCapture -> {
                context.runningSideEffect("auto_capture_timeout") { autoCaptureDelay(context, this@SelfieWorkflow) }
                camera(
                    renderProps, renderState, cancel,
                    message = this.context.getString(R.string.pi2_selfie_hint_center),
                    direction = Selfie.Direction.CENTER,
                    manualCapture = OnSelfieCaptured(context, this)
                )
            }

            is SelfieState.Submit -> {
                // The state's current pictures go to the submit worker together with the props'
                // inquiry id, session token and step name.
                context.runningWorker(
                    submitVerificationWorker.create(
                        renderProps.inquiryId,
                        renderProps.sessionToken,
                        renderProps.stepName,
                        renderState.selfies
                    ),
                    SUBMIT
                ) { response ->
                    when (response) {
                        SubmitVerificationWorker.Response.Success -> action(update = SubmitFinishedUpdater)
                        SubmitVerificationWorker.Response.Error -> action(update = SubmitNetworkErrorUpdater)
                    }
                }
                // Back goes to SubmitBackClick instead of cancel. No direction or countdown is
                // passed, and the button is hidden during the upload.
                camera(
                    renderProps, renderState, cancel,
                    message = this.context.getString(R.string.pi2_selfie_hint_submitting),
                    onBack = SubmitBackClick(context, this)
                )
            }
        }
    }

    /**
     * No snapshot is written, so together with initialState a restored workflow starts the step
     * over with no pictures.
     */
    override fun snapshotState(state: SelfieState): Snapshot? = null

    /**
     * Starts the countdown from three, whatever the capture's state; selfieError stays on screen
     * while it runs.
     */
    fun renderStartCountdown(context: RenderContext, selfieError: SelfieError? = null) {
        // Sent through the action sink, so the state changes when the action is processed, not at
        // the call. Render then starts the per-count ticks for the new CountdownToCapture.
        context.actionSink.send(
            action(update = { state = SelfieState.CountdownToCapture(countDown = 3, selfieError = selfieError) })
        )
    }

    /**
     * Each of the four texts comes from text under its own key.
     */
    private fun instructions(
        props: Input,
        onClick: () -> Unit,
        onBack: () -> Unit,
        onCancel: () -> Unit
    ) = Screen.InstructionsScreen(
        title = text(props, "title", R.string.pi2_selfie_title),
        prompt = text(props, "prompt", R.string.pi2_selfie_prompt),
        disclosure = text(props, "disclosure", R.string.pi2_selfie_disclosure),
        start = text(props, "start", R.string.pi2_selfie_start),
        onClick = onClick,
        backStepEnabled = props.backStepEnabled,
        onBack = onBack,
        onCancel = onCancel
    )

    /**
     * Back leaves the camera as cancel does, except where the state has its own way back.
     */
    private fun camera(
        props: Input,
        state: SelfieState,
        cancel: () -> Unit,
        message: String,
        direction: Selfie.Direction? = null,
        countdown: Int? = null,
        flash: Boolean = false,
        startCountdown: (() -> Unit)? = null,
        manualCapture: ((String) -> Unit)? = null,
        onBack: () -> Unit = cancel
    ) = Screen.CameraScreen(
        cameraView = cameraView,
        message = message,
        direction = direction,
        progress = state.selfies.size.toFloat() / if (props is Input.ThreePhoto) 3 else 1,
        countdown = countdown,
        flash = flash,
        startCountdown = startCountdown,
        manualCapture = manualCapture,
        onBack = onBack,
        onCancel = cancel
    )

    /**
     * A localization under the key wins. With no map or no such key the resource string is used,
     * for example localizations without "title" give R.string.pi2_selfie_title.
     */
    private fun text(props: Input, key: String, default: Int): String =
        props.localizations?.get(key) ?: context.getString(default)

    /**
     * A null error keeps the state's own hint, and each error replaces it with a hint on what to
     * change. For example, MULTIPLE_FACES during the countdown shows the multiple-faces hint
     * instead of hold still.
     */
    private fun hint(error: SelfieError?, default: Int): String = context.getString(
        when (error) {
            null -> default
            SelfieError.NO_FACE -> R.string.pi2_selfie_hint_no_face
            SelfieError.MULTIPLE_FACES -> R.string.pi2_selfie_hint_multiple_faces
            SelfieError.CAPTURE_FAILED -> R.string.pi2_selfie_hint_capture_failed
        }
    )

    /**
     * The worker keys keep workers of the same type apart within one render. They also let a
     * worker carry over from one state to the next when both states use the same key.
     */
    private companion object {
        const val DETECT = "detect"
        const val CENTER = "center"
        const val LEFT = "left"
        const val RIGHT = "right"
        const val SUBMIT = "submit"
        // FACE_HOLD_MILLIS is the hold before the countdown, FLASH_MILLIS is the flash's length,
        // and CAPTURE_TIMEOUT_MILLIS is the right picture's timer.
        const val FACE_HOLD_MILLIS = 500L
        const val FLASH_MILLIS = 300L
        const val CAPTURE_TIMEOUT_MILLIS = 10_000L
    }
}

/**
 * Starts the countdown once a found face has been held; a face lost before that leaves it
 * unstarted.
 */
fun StatefulWorkflow<SelfieWorkflow.Input, SelfieState, SelfieWorkflow.Output, SelfieWorkflow.Screen>.RenderContext.startCountdown(
    workflow: SelfieWorkflow
) {
    // The workflow is needed only to build the action. The action goes through the receiving
    // render context's sink and takes effect when it is processed.
    actionSink.send(workflow.action(update = StartCountdownUpdater))
}
