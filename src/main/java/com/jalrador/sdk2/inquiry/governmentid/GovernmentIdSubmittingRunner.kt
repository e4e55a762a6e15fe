/*
 * Binds the pi2_governmentid_submitting layout to a SubmittingScreen. It shows only the
 * rendering's message and sends system back to the rendering's back callback.
 */
package com.jalrador.sdk2.inquiry.governmentid

import android.view.View
import androidx.core.view.ViewCompat
import android.widget.TextView
import com.jalrador.sdk2.inquiry.governmentid.GovernmentIdWorkflow.Screen.SubmittingScreen
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.LayoutRunner.Companion.bind
import com.squareup.workflow1.ui.ViewEnvironment
import com.squareup.workflow1.ui.ViewFactory
import com.squareup.workflow1.ui.backPressedHandler

/**
 * A spinner while the captures go to the server.
 */
internal class GovernmentIdSubmittingRunner(
  private val view: View
) : LayoutRunner<SubmittingScreen> {
  private val message: TextView = ViewCompat.requireViewById(view, R.id.message)

  override fun showRendering(rendering: SubmittingScreen, viewEnvironment: ViewEnvironment) {
    message.text = rendering.message
    // During submission the workflow passes NoOpAction here, so back goes nowhere until the submit
    // worker answers.
    view.backPressedHandler = { rendering.back() }
  }

  /**
   * ViewFactory that inflates the submitting layout and builds this runner for it.
   */
  companion object : ViewFactory<SubmittingScreen> by bind(
    R.layout.pi2_governmentid_submitting,
    ::GovernmentIdSubmittingRunner
  )
}
