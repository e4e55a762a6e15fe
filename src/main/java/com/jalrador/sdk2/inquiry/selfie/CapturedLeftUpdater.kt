/*
 * Records a manually taken center photo by its file path and advances the flow to the left capture
 * through a transition state.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.WorkflowAction
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Input
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Output

internal class CapturedLeftUpdater(
  private val absolutePath: String,
) : (WorkflowAction<Input, SelfieState, Output>.Updater) -> Unit {
  override fun invoke(updater: WorkflowAction<Input, SelfieState, Output>.Updater) {
    // A manually taken center selfie moves on to the left capture.
    updater.state =
      SelfieState.CaptureTransition(
        SelfieState.CaptureLeft(
          updater.state.selfies + Selfie(
            absolutePath,
            Selfie.Direction.CENTER,
            Selfie.CaptureMethod.MANUAL
          )
        ),
        true
      )
  }
}
