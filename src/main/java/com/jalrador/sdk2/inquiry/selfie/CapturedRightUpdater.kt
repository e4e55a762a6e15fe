/*
 * Records a manually taken left photo by its file path and advances the flow to the right capture
 * through a transition state.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Input
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Output

internal class CapturedRightUpdater(
  private val absolutePath: String,
) : (WorkflowAction<Input, SelfieState, Output>.Updater) -> Unit {
  override fun invoke(updater: WorkflowAction<Input, SelfieState, Output>.Updater) {
    // A manually taken left selfie moves on to the right capture.
    updater.state =
      SelfieState.CaptureTransition(
        SelfieState.CaptureRight(
          updater.state.selfies + Selfie(
            absolutePath,
            Selfie.Direction.LEFT,
            Selfie.CaptureMethod.MANUAL
          )
        ),
        true
      )
  }
}
