/*
 * Drives the document step as a state machine. ShowInstructions and ReviewCaptures run the camera
 * permission check, the camera app or the file picker according to their CaptureState, and each
 * captured or picked file lands in the review list. Submitting moves the list into UploadDocument,
 * where render first runs the create call and then one upload per local file, each keyed by its
 * path, until no Local file is left and the step finishes. Workers report back through actions
 * that replace the whole State, so the screen shown follows from the latest state alone.
 */
package com.jalrador.sdk2.inquiry.document

import com.squareup.workflow1.Snapshot
import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import com.squareup.workflow1.runningWorker
import com.jalrador.sdk2.inquiry.document.network.DocumentCreateWorker
import com.jalrador.sdk2.inquiry.document.network.DocumentFileUploadWorker
import javax.inject.Inject

/**
 * The document step: the user takes photos or picks files, up to the step's limit, reviews them,
 * and submits them as one document on the server, one upload per file.
 */
class DocumentWorkflow @Inject internal constructor(
  internal val documentSelectWorker: DocumentSelectWorker,
  internal val documentCameraWorker: DocumentCameraWorker,
  private val cameraPermissionWorker: CameraPermissionWorker,
  private val documentCreateWorkerFactory: DocumentCreateWorker.Factory,
  private val documentFileUploadWorkerFactory: DocumentFileUploadWorker.Factory
) : StatefulWorkflow<DocumentWorkflow.Input, DocumentWorkflow.State, DocumentWorkflow.Output, DocumentWorkflow.Screen>() {

  /**
   * localizations may replace the texts under the keys title, prompt, reviewTitle, reviewPrompt
   * and cameraPermissionDenied.
   */
  class Input(
    val inquiryId: String,
    val sessionToken: String,
    val stepName: String,
    val documentFileLimit: Int,
    val backStepEnabled: Boolean,
    val localizations: Map<String, String>?
  )

  sealed class Output {
    object Back : Output()
    object Canceled : Output()
    object Errored : Output()
    object Finished : Output()
  }

  sealed class Screen {
    class ShowInstructions(
      val title: String?,
      val prompt: String?,
      val backStepEnabled: Boolean,
      val onTakePhotoClick: () -> Unit,
      val onSelectDocumentClick: () -> Unit,
      val onBack: () -> Unit,
      val onCancel: () -> Unit
    ) : Screen()

    class ReviewCaptures(
      val title: String?,
      val prompt: String?,
      val disabled: Boolean,
      val addButtonEnabled: Boolean,
      val documents: List<DocumentFile>,
      val onRemove: (DocumentFile) -> Unit,
      val openSelectFile: () -> Unit,
      val openCamera: () -> Unit,
      val onSubmit: () -> Unit,
      val backStepEnabled: Boolean,
      val onBack: () -> Unit,
      val onCancel: () -> Unit
    ) : Screen()

    object Loading : Screen()
  }

  /**
   * Each state reports the documents and documentId it holds. ShowInstructions and Finished always
   * report none, so moving to either of them drops both.
   */
  sealed class State {
    abstract val documents: List<DocumentFile>
    abstract val documentId: String?

    abstract fun copyWithCaptureState(captureState: CaptureState): State

    data class ShowInstructions(val captureState: CaptureState = CaptureState.None) : State() {
      override val documents: List<DocumentFile> get() = emptyList()
      override val documentId: String? get() = null

      override fun copyWithCaptureState(captureState: CaptureState) = copy(captureState = captureState)
    }

    data class ReviewCaptures(
      override val documents: List<DocumentFile>,
      override val documentId: String?,
      val captureState: CaptureState = CaptureState.None
    ) : State() {
      override fun copyWithCaptureState(captureState: CaptureState) = copy(captureState = captureState)
    }

    /**
     * documentId is null until the server has created the document; each uploaded file turns
     * from Local to Remote.
     */
    data class UploadDocument(
      override val documents: List<DocumentFile>,
      override val documentId: String?
    ) : State() {
      /**
       * Uploading ignores capture requests, so a late capture action leaves the upload state
       * unchanged.
       */
      override fun copyWithCaptureState(captureState: CaptureState) = this
    }

    object Finished : State() {
      override val documents: List<DocumentFile> get() = emptyList()
      override val documentId: String? get() = null

      override fun copyWithCaptureState(captureState: CaptureState) = this
    }

    /**
     * Says what the capture flow is waiting on. render starts the matching worker or side effect
     * for as long as the state stays put, while None, CameraPermissionDenied and
     * SelectFileFirstState run nothing.
     */
    sealed class CaptureState {
      object None : CaptureState()
      object SelectImage : CaptureState()
      object CheckCameraPermissions : CaptureState()
      object CameraRunning : CaptureState()
      object CameraPermissionDenied : CaptureState()
      data class SelectFileFirstState(val document: DocumentFile?) : CaptureState()
      /**
       * Only this state, and only with a non-null document, makes runCapture remove that document
       * from the list.
       */
      data class SelectFileSecondState(val document: DocumentFile?) : CaptureState()
    }
  }

  /**
   * Always starts at the instructions, and because snapshotState returns null there is no saved
   * state to restore.
   */
  override fun initialState(props: Input, snapshot: Snapshot?): State = State.ShowInstructions()

  override fun render(
    renderProps: Input,
    renderState: State,
    context: RenderContext
  ): Screen {
    // A null map falls back to an empty one, so every text uses its built-in English default.
    val texts = renderProps.localizations.orEmpty()
    val denied = texts["cameraPermissionDenied"]
      ?: "Camera access was refused. Allow it in the app's settings, or upload a file instead."
    return when (renderState) {
      is State.ShowInstructions -> {
        context.runCapture(renderProps, renderState, renderState.captureState)
        Screen.ShowInstructions(
          title = texts["title"] ?: "Upload a document",
          prompt = if (renderState.captureState == State.CaptureState.CameraPermissionDenied) denied
          else texts["prompt"] ?: "Take a photo of each page, or upload the document's files.",
          backStepEnabled = renderProps.backStepEnabled,
          onTakePhotoClick = RequestCameraPermissions(context, this),
          onSelectDocumentClick = LaunchSelectDocument(context, this),
          onBack = BackOutput(context, this),
          onCancel = CancelOutput(context, this)
        )
      }

      is State.ReviewCaptures -> {
        // While a capture is pending, for example CameraRunning, the review screen is disabled;
        // only None and CameraPermissionDenied leave it enabled.
        val captureState = renderState.captureState
        context.runCapture(renderProps, renderState, captureState)
        // addButtonEnabled compares the count to the limit: with a limit of 3, two documents allow
        // adding and three do not. onSubmit copies the state current when it runs, not the
        // rendered one, into UploadDocument, keeping any documentId already created.
        Screen.ReviewCaptures(
          title = texts["reviewTitle"] ?: "Review the document",
          prompt = if (captureState == State.CaptureState.CameraPermissionDenied) denied
          else texts["reviewPrompt"] ?: "Check that every page is readable, then submit.",
          disabled = captureState != State.CaptureState.None &&
            captureState != State.CaptureState.CameraPermissionDenied,
          addButtonEnabled = renderState.documents.size < renderProps.documentFileLimit,
          documents = renderState.documents,
          onRemove = SendDocumentSelectedAction(context, this, renderState),
          openSelectFile = LaunchSelectDocumentReview(context, this, renderState),
          openCamera = RequestCameraPermissions(context, this),
          onSubmit = {
            context.actionSink.send(action { state = State.UploadDocument(state.documents, state.documentId) })
          },
          backStepEnabled = renderProps.backStepEnabled,
          onBack = BackOutput(context, this),
          onCancel = CancelOutput(context, this)
        )
      }

      is State.UploadDocument -> {
        // Runs the next server call on each render, and the Loading screen stays until an action
        // leaves this state.
        context.upload(renderProps, renderState)
        Screen.Loading
      }

      State.Finished -> Screen.Loading
    }
  }

  override fun snapshotState(state: State): Snapshot? = null

  /**
   * Runs what the capture state waits for: the permission check, the camera app, the document
   * picker, or taking a document the user chose off the list.
   */
  private fun RenderContext.runCapture(
    props: Input,
    renderState: State,
    captureState: State.CaptureState
  ) {
    // A worker started here keeps running across renders only while render keeps asking for it;
    // once the capture state changes, it is no longer requested and stops.
    when (captureState) {
      State.CaptureState.CheckCameraPermissions -> runningWorker(cameraPermissionWorker) { output ->
        when (output) {
          CameraPermissionWorker.Output.Success ->
            action(update = LaunchCameraUpdater(this@DocumentWorkflow, renderState))
          // Keeps the current screen but switches its prompt to the denied text, and on the review
          // screen this also re-enables the buttons.
          CameraPermissionWorker.Output.Denied ->
            action { state = state.copyWithCaptureState(State.CaptureState.CameraPermissionDenied) }
        }
      }

      State.CaptureState.CameraRunning -> runningWorker(documentCameraWorker) { output ->
        if (output is DocumentCameraWorker.Output.Success) {
          action(update = ReviewCapturesUpdater(output, props))
        } else {
          action(update = ClearCaptureUpdater)
        }
      }

      State.CaptureState.SelectImage -> runningWorker(documentSelectWorker) { output ->
        if (output is DocumentSelectWorker.Output.Success) {
          action(update = ReviewSelectedUpdater(output, props))
        } else {
          action(update = ClearCaptureUpdater)
        }
      }

      is State.CaptureState.SelectFileSecondState -> captureState.document?.let { document ->
        runningSideEffect("remove") {
          // The removal runs as a side effect keyed "remove", so it sends its action once rather
          // than on every render.
          actionSink.send(
            action {
              // List minus drops only the first equal entry. DocumentFile subtypes are data
              // classes, so two Local files with the same path and capture method count as equal,
              // and one of them stays.
              val remaining = state.documents - document
              // Removing the last document returns to the instructions, whose documentId is always
              // null.
              state = if (remaining.isEmpty()) State.ShowInstructions()
              else State.ReviewCaptures(remaining, state.documentId)
            }
          )
        }
      }

      else -> Unit
    }
  }

  /**
   * Creates the document first, then uploads the local files one at a time; the step is finished
   * once none is left, and errored as soon as a call fails.
   */
  private fun RenderContext.upload(props: Input, renderState: State.UploadDocument) {
    // Nothing can be uploaded until the server has given the document an id.
    val documentId = renderState.documentId
    if (documentId == null) {
      runningWorker(
        documentCreateWorkerFactory.create(props.sessionToken, props.inquiryId, props.stepName),
        "create"
      ) { response ->
        if (response is DocumentCreateWorker.Response.Success) {
          action(update = DocumentCreatedUpdater(renderState, response))
        } else {
          action(update = ErroredUpdater)
        }
      }
      return
    }
    // Uploads go one at a time, first Local file in the list first. With no Local file left,
    // nothing is run here.
    val local = renderState.documents.filterIsInstance<DocumentFile.Local>().firstOrNull() ?: return
    // Keying by path gives each file its own worker: once the first file turns Remote, the next
    // render starts a fresh upload for the next Local file.
    runningWorker(
      documentFileUploadWorkerFactory.create(props.sessionToken, documentId, local),
      local.absoluteFilePath
    ) { response ->
      if (response is DocumentFileUploadWorker.Response.Success) {
        action {
          UploadResultUpdater(renderState, response).invoke(this)
          // The check comes after the result is applied, so the last upload moves straight to
          // Finished; with three files, for example, the third success finishes the step.
          if (state.documents.none { it is DocumentFile.Local }) FinishedUpdater.invoke(this)
        }
      } else {
        action(update = ErroredUpdater)
      }
    }
  }
}
