/*
 * Shows the review step for captured documents: a title, an optional markdown prompt, a tile list
 * of documents, and a bottom sheet that offers file upload or camera capture. On each rendering,
 * showRendering points the click listeners at that rendering's callbacks. Tapping the dim overlay
 * or a sheet button collapses the sheet. Back navigation goes to onBack when a back step is
 * allowed and otherwise to onCancel.
 */
package com.jalrador.sdk2.inquiry.document

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.ViewEnvironment
import com.squareup.workflow1.ui.ViewFactory
import com.squareup.workflow1.ui.backPressedHandler
import com.jalrador.sdk2.inquiry.document.databinding.Pi2DocumentReviewBinding
import io.noties.markwon.Markwon

internal class DocumentReviewRunner(
  private val binding: Pi2DocumentReviewBinding,
) : LayoutRunner<DocumentWorkflow.Screen.ReviewCaptures> {

  override fun showRendering(
    rendering: DocumentWorkflow.Screen.ReviewCaptures,
    viewEnvironment: ViewEnvironment
  ) {
    binding.apply {
      title.setText(rendering.title)
      // Markwon parses the prompt as markdown and sets the styled text on the body view; a null
      // prompt skips this step.
      rendering.prompt?.let { prompt ->
        val markwon = Markwon.create(binding.root.context)
        markwon.setMarkdown(body, prompt)
      }

      val behavior = BottomSheetBehavior.from(bottomSheet)
      behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(sheet: View, newState: Int) {
          // Dim overlay is only shown while the sheet is open
          binding.screen.visibility =
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) View.GONE else View.VISIBLE
        }

        override fun onSlide(sheet: View, slideOffset: Float) {}
      })

      // The add tile appears only when the screen is enabled and adding is allowed, and it opens
      // the sheet rather than calling the workflow.
      reviewItemList.adapter = DocumentTileAdapter(
        showAddButton = !rendering.disabled && rendering.addButtonEnabled,
        onAdd = { behavior.state = BottomSheetBehavior.STATE_EXPANDED },
        documents = rendering.documents,
        onRemove = { document -> rendering.onRemove(document) }
      )

      screen.setOnClickListener {
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
      }
      // The sheet collapses before the picker is requested, so the overlay hides as well through
      // the state callback.
      uploadButton.setOnClickListener {
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        rendering.openSelectFile.invoke()
      }
      cameraButton.setOnClickListener {
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        rendering.openCamera.invoke()
      }
      submitButton.setOnClickListener { rendering.onSubmit() }
      backArrow.visibility = if (!rendering.backStepEnabled) View.GONE else View.VISIBLE
      backArrow.setOnClickListener { rendering.onBack() }
    }

    // With backStepEnabled false, the arrow is hidden, and system back cancels the flow instead of
    // stepping back.
    binding.root.backPressedHandler = {
      if (rendering.backStepEnabled) {
        rendering.onBack.invoke()
      } else {
        rendering.onCancel.invoke()
      }
    }
  }

  /**
   * The companion is the ViewFactory that DocumentModule registers; it inflates the binding and
   * builds a runner for each view.
   */
  companion object : ViewFactory<DocumentWorkflow.Screen.ReviewCaptures> by LayoutRunner.bind(
    Pi2DocumentReviewBinding::inflate,
    ::DocumentReviewRunner
  )
}
