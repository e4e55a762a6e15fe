/*
 * Click handler that receives the absolute path of a manually taken photo. It sends a
 * CapturedLeftUpdater action for that path, which records the path as a center selfie and moves on
 * to the left capture.
 */
package com.jalrador.sdk2.inquiry.selfie

import com.squareup.workflow1.StatefulWorkflow
import com.squareup.workflow1.action
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Input
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Output
import com.jalrador.sdk2.inquiry.selfie.SelfieWorkflow.Screen

internal class CapturedClick(
  private val context: StatefulWorkflow<Input, SelfieState, Output, Screen>.RenderContext,
  private val workflow: SelfieWorkflow,
) : (String) -> Unit {
  override fun invoke(absolutePath: String) {
    context.actionSink.send(
      workflow.action(
        update = CapturedLeftUpdater(absolutePath)
      )
    )
  }
}
