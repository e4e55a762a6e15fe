/*
 * Holds typed references to the selfie instruction screen's views, so callers reach them without
 * looking each one up. inflate builds the view tree from the layout and hands its root to bind.
 * bind finds each required child by id in a fixed order and throws on the first one that is
 * absent. The root is exposed through getRoot as a ScrollView, and the public fields stay fixed
 * for the binding's life, since the private constructor is reached only through bind.
 */
package com.jalrador.sdk2.inquiry.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrador.sdk2.inquiry.selfie.R;

/**
 * Binds the views of the pi2_selfie_instructions layout: the header image, the animation, the
 * texts, the start button and the back arrow.
 */
public final class Pi2SelfieInstructionsBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ScrollView; getRoot returns it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as a plain View, so a view of any class with this id satisfies bind.
   */
  @NonNull
  public final View backArrow;

  @NonNull
  public final ImageView imageviewSelfieHeaderImage;

  @NonNull
  public final LottieAnimationView instructionAnimation;

  @NonNull
  public final Button startButton;

  @NonNull
  public final TextView textviewSelfieDisclosure;

  @NonNull
  public final TextView textviewSelfieStartBody;

  @NonNull
  public final TextView textviewSelfieStartTitle;

  private Pi2SelfieInstructionsBinding(@NonNull ScrollView rootView, @NonNull View backArrow,
      @NonNull ImageView imageviewSelfieHeaderImage,
      @NonNull LottieAnimationView instructionAnimation, @NonNull Button startButton,
      @NonNull TextView textviewSelfieDisclosure, @NonNull TextView textviewSelfieStartBody,
      @NonNull TextView textviewSelfieStartTitle) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.imageviewSelfieHeaderImage = imageviewSelfieHeaderImage;
    this.instructionAnimation = instructionAnimation;
    this.startButton = startButton;
    this.textviewSelfieDisclosure = textviewSelfieDisclosure;
    this.textviewSelfieStartBody = textviewSelfieStartBody;
    this.textviewSelfieStartTitle = textviewSelfieStartTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * The layout is always inflated unattached, and the root is added with addView afterwards only
   * when attachToParent is true; parent must be non-null in that case.
   */
  @NonNull
  public static Pi2SelfieInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pi2_selfie_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the seven children in declaration order, storing each id before its lookup, so the
   * first null breaks out with id naming that view. For example, if start_button is absent, the
   * first four lookups succeed, id is left at R.id.start_button, and the exception names that
   * entry.
   */
  @NonNull
  public static Pi2SelfieInstructionsBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block: break missingId jumps to the error path below it, while reaching the
    // return means every view was found.
    missingId: {
      id = R.id.back_arrow;
      View backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.imageview_selfie_header_image;
      ImageView imageviewSelfieHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (imageviewSelfieHeaderImage == null) {
        break missingId;
      }

      id = R.id.instruction_animation;
      LottieAnimationView instructionAnimation = ViewBindings.findChildViewById(rootView, id);
      if (instructionAnimation == null) {
        break missingId;
      }

      id = R.id.start_button;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.textview_selfie_disclosure;
      TextView textviewSelfieDisclosure = ViewBindings.findChildViewById(rootView, id);
      if (textviewSelfieDisclosure == null) {
        break missingId;
      }

      id = R.id.textview_selfie_start_body;
      TextView textviewSelfieStartBody = ViewBindings.findChildViewById(rootView, id);
      if (textviewSelfieStartBody == null) {
        break missingId;
      }

      id = R.id.textview_selfie_start_title;
      TextView textviewSelfieStartTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewSelfieStartTitle == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other root class throws ClassCastException here.
      return new Pi2SelfieInstructionsBinding((ScrollView) rootView, backArrow,
          imageviewSelfieHeaderImage, instructionAnimation, startButton, textviewSelfieDisclosure,
          textviewSelfieStartBody, textviewSelfieStartTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
