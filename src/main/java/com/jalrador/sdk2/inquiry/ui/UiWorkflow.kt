package com.jalrador.sdk2.inquiry.ui

import com.jalrador.sdk2.inquiry.InquiryField
import com.jalrador.sdk2.inquiry.ui.network.StepStyles
import com.jalrador.sdk2.inquiry.ui.network.UiComponent
import com.squareup.workflow1.StatelessWorkflow
import com.squareup.workflow1.action
import javax.inject.Inject

/**
 * Shows a UI step's components and gives back what the user entered. What is typed lives in the
 * screen's views until the step's button is tapped.
 */
internal class UiWorkflow @Inject constructor() :
    StatelessWorkflow<UiWorkflow.Input, UiWorkflow.Output, UiWorkflow.Screen>() {

    class Input(
        val stepName: String,
        val components: List<UiComponent>,
        val backStepEnabled: Boolean,
        val styles: StepStyles.UiStepStyle?
    )

    /**
     * Back and Canceled carry nothing; only Finished carries values.
     */
    sealed class Output {
        object Back : Output()
        object Canceled : Output()

        /**
         * One string field per input, keyed by the input's name.
         */
        class Finished(val componentParams: Map<String, InquiryField>) : Output()
    }

    /**
     * onComplete takes the values the user entered or picked, keyed by component name.
     */
    class Screen(
        val components: List<UiComponent>,
        val styles: StepStyles.UiStepStyle?,
        val backStepEnabled: Boolean,
        val onComplete: (Map<String, String>) -> Unit,
        val onBack: () -> Unit,
        val onCancel: () -> Unit
    )

    /**
     * The callbacks send actions through the sink, so a tap in the view becomes this workflow's
     * output.
     */
    override fun render(renderProps: Input, context: RenderContext): Screen {
        return Screen(
            components = renderProps.components,
            styles = renderProps.styles,
            backStepEnabled = renderProps.backStepEnabled,
            onComplete = { entered -> context.actionSink.send(finish(entered)) },
            onBack = { context.actionSink.send(action { setOutput(Output.Back) }) },
            onCancel = { context.actionSink.send(action { setOutput(Output.Canceled) }) }
        )
    }

    /**
     * An input the user left alone still counts with its prefill; one with neither is left out.
     */
    private fun finish(entered: Map<String, String>) = action {
        // Components keep their order on the step. Titles, texts and buttons have no prefill, so
        // they are left out unless entered holds a value under their name. For example, an
        // untouched input named "city" with prefill "Oslo" gives "city" to StringField("Oslo").
        val componentParams = props.components.mapNotNull { component ->
            val prefill = when (component) {
                is UiComponent.InputText -> component.attributes?.prefill
                is UiComponent.InputSelect -> component.attributes?.prefill
                else -> null
            }
            (entered[component.name] ?: prefill)?.let { component.name to InquiryField.StringField(it) }
        }.toMap()
        // Ends the step; the map may be empty when nothing was entered or prefilled.
        setOutput(Output.Finished(componentParams))
    }
}
