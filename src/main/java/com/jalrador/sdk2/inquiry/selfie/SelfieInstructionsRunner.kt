/*
 * Shows the selfie instructions screen from an InstructionsScreen rendering and the themed
 * context: header image, texts, start and back controls, and an instruction animation. The
 * companion object is the ViewFactory that inflates the binding and creates one runner per view.
 * showRendering runs on each new rendering and replaces every click and back-press handler, so
 * they call into the latest rendering.
 */
package com.jalrador.sdk2.inquiry.selfie

import android.view.View
import androidx.core.view.isInvisible
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.ViewEnvironment
import com.squareup.workflow1.ui.ViewFactory
import com.squareup.workflow1.ui.backPressedHandler
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Screen
import com.jalrador.sdk2.inquiry.selfie.databinding.Pi2SelfieInstructionsBinding
import com.jalrador.sdk2.inquiry.shared.getColorFromAttr
import com.jalrador.sdk2.inquiry.shared.resourceIdFromAttr

internal class SelfieInstructionsRunner(
    private val binding: Pi2SelfieInstructionsBinding
) : LayoutRunner<Screen.InstructionsScreen> {

    override fun showRendering(
        rendering: Screen.InstructionsScreen,
        viewEnvironment: ViewEnvironment
    ) {
        with(binding) {
            val themedContext = this.root.context

            themedContext.resourceIdFromAttr(
                R.attr.personaStartSelfieHeaderImage
            )?.let {
                // The header image is set and made visible only when the theme supplies the
                // attribute; otherwise its visibility stays as the layout left it.
                binding.imageviewSelfieHeaderImage.setImageResource(it)
                binding.imageviewSelfieHeaderImage.visibility = View.VISIBLE
            }

            textviewSelfieStartTitle.setText(rendering.title)
            textviewSelfieStartBody.setText(rendering.prompt)
            textviewSelfieDisclosure.setText(rendering.disclosure)
            startButton.setText(rendering.start)
            startButton.setOnClickListener { rendering.onClick() }
            // isInvisible keeps the arrow's space in the layout, so hiding it does not shift
            // neighbouring views.
            backArrow.isInvisible = !rendering.backStepEnabled
            backArrow.setOnClickListener { rendering.onBack() }

            // System back calls onBack when a back step is allowed and onCancel otherwise,
            // matching whether the arrow is shown.
            root.backPressedHandler = {
                if (rendering.backStepEnabled) {
                    rendering.onBack()
                } else {
                    rendering.onCancel()
                }
            }

            val customInstructionsRaw = themedContext.resourceIdFromAttr(
                R.attr.personaInquirySelfieLottieRaw
            )

            // A theme-supplied raw animation replaces the default one. The tint callbacks in the
            // else branch are added only when the theme has no such attribute.
            if (customInstructionsRaw != null) {
                instructionAnimation.setAnimation(customInstructionsRaw)
                instructionAnimation.removeAllUpdateListeners()
            } else {
                // Tint the default animation with the theme colors.
                instructionAnimation.addValueCallback(
                    KeyPath("**"),
                    LottieProperty.STROKE_COLOR
                ) {
                    themedContext.getColorFromAttr(R.attr.colorPrimaryVariant)
                }

                // This narrower path matches only children of layers named Group 3, which get the
                // secondary fill colour on top of the stroke tint.
                instructionAnimation.addValueCallback(
                    KeyPath("**", "Group 3", "*"),
                    LottieProperty.COLOR
                ) {
                    themedContext.getColorFromAttr(R.attr.colorSecondary)
                }
            }
        }
    }
    companion object :
        ViewFactory<Screen.InstructionsScreen> by LayoutRunner.bind(
            Pi2SelfieInstructionsBinding::inflate,
            ::SelfieInstructionsRunner
        )
}
