/*
 * Binds the pi2_governmentid_instructions layout to an InstructionsScreen. The views are looked up
 * once, when the runner is built. Each rendering refills the title, prompt and optional message,
 * gives the list a new adapter built from the rendering's ID classes and pick callback, and wires
 * cancel and system back to the rendering's close and back. The companion is the ViewFactory that
 * inflates the layout and builds this runner for it.
 */
package com.jalrador.sdk2.inquiry.governmentid

import android.view.View
import androidx.core.view.ViewCompat
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrador.sdk2.inquiry.governmentid.GovernmentIdWorkflow.Screen.InstructionsScreen
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.LayoutRunner.Companion.bind
import com.squareup.workflow1.ui.ViewEnvironment
import com.squareup.workflow1.ui.ViewFactory
import com.squareup.workflow1.ui.backPressedHandler

/**
 * The list of IDs the step accepts; a tap on one picks it.
 */
internal class GovernmentIdInstructionsRunner(
  private val view: View
) : LayoutRunner<InstructionsScreen> {
  /**
   * requireViewById throws when the layout lacks a view, so a missing ID fails as soon as the
   * runner is built.
   */
  private val title: TextView = ViewCompat.requireViewById(view, R.id.title)
  private val prompt: TextView = ViewCompat.requireViewById(view, R.id.prompt)
  private val message: TextView = ViewCompat.requireViewById(view, R.id.message)
  private val idList: RecyclerView = ViewCompat.requireViewById(view, R.id.id_list)
  private val cancel: View = ViewCompat.requireViewById(view, R.id.cancel)

  init {
    // The layout manager is set once here; only the adapter changes from one rendering to the
    // next.
    idList.layoutManager = LinearLayoutManager(view.context)
  }

  override fun showRendering(rendering: InstructionsScreen, viewEnvironment: ViewEnvironment) {
    title.text = rendering.title
    prompt.text = rendering.prompt
    message.text = rendering.message
    // Hidden when there is no message, which instructionsScreen gives only after the camera was
    // refused.
    message.isVisible = rendering.message != null
    // Replaced on every rendering, so a tap always calls the latest rendering's onIdSelected and
    // not a callback from an earlier state.
    idList.adapter = GovernmentIdListAdapter(rendering.idClasses, rendering.onIdSelected)
    cancel.setOnClickListener { rendering.close() }
    // System back calls the rendering's back, which the workflow sets to BackOutputAction or
    // CancelOutputAction depending on backStepEnabled.
    view.backPressedHandler = { rendering.back() }
  }

  companion object : ViewFactory<InstructionsScreen> by bind(
    R.layout.pi2_governmentid_instructions,
    ::GovernmentIdInstructionsRunner
  )
}
