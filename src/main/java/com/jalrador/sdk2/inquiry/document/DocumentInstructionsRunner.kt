/*
 * Binds the ShowInstructions screen to its inflated layout. Title and prompt are shown or hidden
 * depending on whether they are null, and the two buttons forward to the rendering's photo and
 * document callbacks. Back handling depends on backStepEnabled. The companion object is the
 * ViewFactory that inflates the binding and builds a runner for it.
 */
package com.jalrador.sdk2.inquiry.document

import android.view.View
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.LayoutRunner.Companion.bind
import com.squareup.workflow1.ui.ViewEnvironment
import com.squareup.workflow1.ui.ViewFactory
import com.squareup.workflow1.ui.backPressedHandler
import com.jalrador.sdk2.inquiry.document.databinding.Pi2DocumentInstructionsBinding
import io.noties.markwon.Markwon

class DocumentInstructionsRunner(
    private val binding: Pi2DocumentInstructionsBinding
) : LayoutRunner<DocumentWorkflow.Screen.ShowInstructions> {

    override fun showRendering(
        rendering: DocumentWorkflow.Screen.ShowInstructions,
        viewEnvironment: ViewEnvironment
    ) {
        binding.apply {
            if (rendering.title == null) {
                title.visibility = View.GONE
            } else {
                title.text = rendering.title
            }

            if (rendering.prompt == null) {
                body.visibility = View.GONE
            } else {
                // The prompt is rendered as Markdown into body, not set as plain text, and a new
                // Markwon instance is created on each rendering.
                Markwon.create(binding.root.context).setMarkdown(body, rendering.prompt)
            }

            // Listeners are reassigned on each call, so they always invoke the latest rendering's
            // callbacks.
            cameraButton.setOnClickListener { rendering.onTakePhotoClick() }
            uploadButton.setOnClickListener { rendering.onSelectDocumentClick() }

            backArrow.visibility = if (rendering.backStepEnabled) View.VISIBLE else View.GONE
            backArrow.setOnClickListener { rendering.onBack() }

            // System back steps back when allowed and otherwise cancels. When stepping back is
            // off, the arrow is hidden and only this handler remains.
            root.backPressedHandler = {
                if (rendering.backStepEnabled) rendering.onBack() else rendering.onCancel()
            }
        }
    }

    companion object : ViewFactory<DocumentWorkflow.Screen.ShowInstructions> by bind(
        Pi2DocumentInstructionsBinding::inflate,
        ::DocumentInstructionsRunner
    )
}
