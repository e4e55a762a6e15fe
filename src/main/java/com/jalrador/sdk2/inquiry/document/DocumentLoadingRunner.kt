package com.jalrador.sdk2.inquiry.document

import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.squareup.workflow1.ui.BuilderViewFactory
import com.squareup.workflow1.ui.ViewFactory
import com.squareup.workflow1.ui.bindShowRendering

/**
 * Shown while the document and its files go to the server: a spinner in the middle of the screen.
 */
internal object DocumentLoadingRunner : ViewFactory<DocumentWorkflow.Screen.Loading> by BuilderViewFactory(
  type = DocumentWorkflow.Screen.Loading::class,
  viewConstructor = { initialRendering, initialEnv, contextForNewView, _ ->
    FrameLayout(contextForNewView).apply {
      // A wrap-content spinner is centred in the full-size frame.
      addView(ProgressBar(contextForNewView), FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
      // Loading holds no data, so later renderings have nothing to update.
      bindShowRendering(initialRendering, initialEnv) { _, _ -> }
    }
  }
)
