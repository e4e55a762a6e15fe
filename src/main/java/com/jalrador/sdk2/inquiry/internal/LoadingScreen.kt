/*
 * Defines the spinner rendering that the inquiry workflow returns while it waits on the server.
 * The object carries its own view factory, so it needs no separate entry in the view registry.
 */
package com.jalrador.sdk2.inquiry.internal

import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.squareup.workflow1.ui.AndroidViewRendering
import com.squareup.workflow1.ui.BuilderViewFactory
import com.squareup.workflow1.ui.ViewFactory
import com.squareup.workflow1.ui.bindShowRendering

/**
 * Shown while the inquiry waits for the server: a spinner in the middle of the screen.
 */
internal object LoadingScreen : AndroidViewRendering<LoadingScreen> {
    override val viewFactory: ViewFactory<LoadingScreen> = BuilderViewFactory(
        type = LoadingScreen::class,
        viewConstructor = { initialRendering, initialEnv, contextForNewView, _ ->
            FrameLayout(contextForNewView).apply {
                addView(ProgressBar(contextForNewView), FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
                // The update callback does nothing. The object holds no data, so each later
                // rendering leaves the view unchanged.
                bindShowRendering(initialRendering, initialEnv) { _, _ -> }
            }
        }
    )
}
