/*
 * Binds the pi2_governmentid_review layout to a ReviewScreen. It shows the message and the
 * captured picture, decoded from its file. The use-photo, retake and close buttons call accept,
 * retake and close. System back calls retake, just as the retake button does.
 */
package com.jalrador.sdk2.inquiry.governmentid

import android.graphics.BitmapFactory
import android.view.View
import androidx.core.view.ViewCompat
import android.widget.ImageView
import android.widget.TextView
import com.jalrador.sdk2.inquiry.governmentid.GovernmentIdWorkflow.Screen.ReviewScreen
import com.squareup.workflow1.ui.LayoutRunner
import com.squareup.workflow1.ui.LayoutRunner.Companion.bind
import com.squareup.workflow1.ui.ViewEnvironment
import com.squareup.workflow1.ui.ViewFactory
import com.squareup.workflow1.ui.backPressedHandler
import java.io.File

/**
 * A captured side, to keep or to retake; back retakes it.
 */
internal class GovernmentIdReviewRunner(
  private val view: View
) : LayoutRunner<ReviewScreen> {
  private val message: TextView = ViewCompat.requireViewById(view, R.id.message)
  private val image: ImageView = ViewCompat.requireViewById(view, R.id.review_image)
  private val usePhoto: View = ViewCompat.requireViewById(view, R.id.use_photo)
  private val retake: View = ViewCompat.requireViewById(view, R.id.retake)
  private val closeX: View = ViewCompat.requireViewById(view, R.id.close_x)

  override fun showRendering(rendering: ReviewScreen, viewEnvironment: ViewEnvironment) {
    message.text = rendering.message
    // When imagePath is null, the image is set to a null bitmap and so cleared. Otherwise the file
    // is opened and decoded again on every rendering, and use closes the stream once decoding
    // ends.
    image.setImageBitmap(rendering.imagePath?.let { path ->
      File(path).inputStream().buffered().use { BitmapFactory.decodeStream(it) }
    })
    // Listeners are set again on each rendering, so taps reach the current rendering's callbacks.
    usePhoto.setOnClickListener { rendering.accept() }
    retake.setOnClickListener { rendering.retake() }
    closeX.setOnClickListener { rendering.close() }
    view.backPressedHandler = { rendering.retake() }
  }

  /**
   * ViewFactory that inflates the review layout and builds this runner for it.
   */
  companion object : ViewFactory<ReviewScreen> by bind(
    R.layout.pi2_governmentid_review,
    ::GovernmentIdReviewRunner
  )
}
