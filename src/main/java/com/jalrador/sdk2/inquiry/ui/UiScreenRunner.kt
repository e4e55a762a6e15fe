/*
 * Draws a UI step's screen from a UiWorkflow.Screen and sends the user's input back through its
 * callbacks. showRendering rebuilds the component views only when the components list changes,
 * then sets the background and routes system back. Each input's listener writes into entered, the
 * map shared by every view of the step. The step's button hands a copy of that map to onComplete.
 * Select inputs open the bottom sheet, which showOptions refills with the tapped selector's
 * options each time it opens.
 */
package com.jalrador.sdk2.inquiry.ui

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jalrador.sdk2.inquiry.ui.components.personaTextView
import com.jalrador.sdk2.inquiry.ui.components.titleView
import com.jalrador.sdk2.inquiry.ui.databinding.Pi2UiScreenBinding
import com.jalrador.sdk2.inquiry.ui.network.UiComponent
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.LayoutRunner.Companion.bind
import com.squareup.workflow1.ui.ViewEnvironment
import com.squareup.workflow1.ui.ViewFactory
import com.squareup.workflow1.ui.backPressedHandler

internal class UiScreenRunner(
    private val binding: Pi2UiScreenBinding
) : LayoutRunner<UiWorkflow.Screen> {

    /**
     * Reassigned on every showRendering. It is lateinit because the views, and so the listeners
     * that read it, exist only after the first call.
     */
    private lateinit var rendering: UiWorkflow.Screen
    /**
     * The list the current views were built from; it is null before the first rendering, so the
     * first call always builds the views.
     */
    private var components: List<UiComponent>? = null

    /**
     * What the user typed or picked so far, by component name; a select holds its option's value.
     */
    private val entered = mutableMapOf<String, String>()

    override fun showRendering(rendering: UiWorkflow.Screen, viewEnvironment: ViewEnvironment) {
        this.rendering = rendering
        binding.apply {
            // The views are built once per step, so a new rendering of the same step keeps what
            // was typed; the listeners read the latest rendering.
            if (rendering.components !== components) {
                // The check above compares by reference, so a new list with equal contents still
                // rebuilds the views and clears entered.
                components = rendering.components
                // Clearing drops the previous step's values, which the new step's button would
                // otherwise send.
                entered.clear()
                componentList.removeAllViews()
                rendering.components.forEach { componentList.addView(componentView(it)) }
            }

            // Absent styles leave the background as it was. The string must be in a form
            // Color.parseColor reads, or it throws IllegalArgumentException.
            rendering.styles?.backgroundColor?.base?.value?.let {
                root.setBackgroundColor(Color.parseColor(it))
            }

            // System back goes to the previous step when allowed, and otherwise cancels.
            root.backPressedHandler = {
                if (rendering.backStepEnabled) rendering.onBack() else rendering.onCancel()
            }
        }
    }

    /**
     * This is a when expression without else, so it must cover every UiComponent subtype; a new
     * subtype needs a branch here.
     */
    private fun componentView(component: UiComponent): View {
        val context = binding.root.context
        return when (component) {
            is UiComponent.Title -> titleView(context, component)
            is UiComponent.Text -> personaTextView(context, component)
            is UiComponent.InputText -> labelled(component.attributes?.label, EditText(context).apply {
                tag = component.name
                // The prefill is set before the listener is attached, so it never enters entered;
                // UiWorkflow's finish falls back to it instead.
                setText(component.attributes?.prefill)
                doAfterTextChanged { entered[component.name] = it.toString() }
            })
            is UiComponent.InputSelect -> {
                val options = component.attributes?.options.orEmpty()
                val prefill = component.attributes?.prefill
                labelled(component.attributes?.label, EditText(context).apply {
                    tag = component.name
                    // Not focusable, so a tap opens the option sheet rather than the keyboard.
                    isFocusable = false
                    // Shows the text of the option whose value equals prefill. For example,
                    // prefill "y" with option ("Yes", "y") shows Yes; with no match the raw
                    // prefill is shown.
                    setText(options.firstOrNull { it.value == prefill }?.text ?: prefill)
                    setOnClickListener { showOptions(this, component.name, options) }
                })
            }
            is UiComponent.Button -> Button(context).apply {
                tag = component.name
                text = component.attributes?.text
                // toMap hands over a copy, so later typing does not change the map already sent.
                setOnClickListener { rendering.onComplete(entered.toMap()) }
            }
        }
    }

    /**
     * Stacks an optional label above the input; a null label adds no TextView.
     */
    private fun labelled(label: String?, input: EditText): View {
        return LinearLayout(input.context).apply {
            orientation = LinearLayout.VERTICAL
            if (label != null) addView(TextView(context).apply { text = label })
            addView(input)
        }
    }

    /**
     * Fills the sheet with the options' texts and opens it; a tap on one keeps its value and lets
     * SelectorLabelCallback show its text and close the sheet.
     */
    private fun showOptions(
        editText: EditText,
        name: String,
        options: List<UiComponent.InputSelect.Option>
    ) {
        // The sheet must be a CoordinatorLayout child with a BottomSheetBehavior, or from throws
        // IllegalArgumentException.
        val behavior = BottomSheetBehavior.from(binding.selectorSheet)
        val callback = SelectorLabelCallback(editText, options.map { it.text }, behavior)
        // 16 dp in pixels, for example 32 at density 2.0.
        val padding = 16.0.dpToPx.toInt()
        // Rows from a selector opened earlier are removed before this selector's rows are added.
        binding.selectorOptions.removeAllViews()
        options.forEachIndexed { index, option ->
            binding.selectorOptions.addView(TextView(editText.context).apply {
                text = option.text
                textSize = 16f
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    entered[name] = option.value
                    // The index matches the position in the text list given to the callback, since
                    // both come from options in the same order.
                    callback(index)
                }
            })
        }
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * The factory inflates Pi2UiScreenBinding and makes one runner per view; UiModule adds it to
     * the factory set.
     */
    companion object : ViewFactory<UiWorkflow.Screen> by bind(
        Pi2UiScreenBinding::inflate,
        ::UiScreenRunner
    )
}
