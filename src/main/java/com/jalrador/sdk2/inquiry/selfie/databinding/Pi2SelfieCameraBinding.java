/*
 * Binds the views of the pi2_selfie_camera layout to typed fields, so callers reach the camera
 * preview, overlay, countdown, hint, flash and mask views without repeated lookups. inflate
 * creates the layout and hands its root to bind. bind finds all nine child views by id and fails
 * with the resource name of the first one absent. Only after every lookup succeeds is the private
 * constructor called, so a built binding never has a null field.
 */
package com.jalrador.sdk2.inquiry.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrador.sdk2.inquiry.selfie.R;
import com.jalrador.sdk2.inquiry.selfie.view.SelfieOverlayView;

public final class Pi2SelfieCameraBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the root view to ConstraintLayout, so the
   * layout's root must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final TextView countdown;

  @NonNull
  public final View flash;

  @NonNull
  public final TextView hintMessage;

  @NonNull
  public final PreviewView previewviewSelfieCamera;

  @NonNull
  public final SelfieOverlayView selfieWindow;

  @NonNull
  public final View viewSelfiePreviewmaskbottom;

  @NonNull
  public final View viewSelfiePreviewmasktop;

  /**
   * Private, so every instance comes from bind and has passed all of its lookups.
   */
  private Pi2SelfieCameraBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull ImageView cancelButton, @NonNull TextView countdown, @NonNull View flash,
      @NonNull TextView hintMessage, @NonNull PreviewView previewviewSelfieCamera,
      @NonNull SelfieOverlayView selfieWindow, @NonNull View viewSelfiePreviewmaskbottom,
      @NonNull View viewSelfiePreviewmasktop) {
    this.rootView = rootView;
    this.button = button;
    this.cancelButton = cancelButton;
    this.countdown = countdown;
    this.flash = flash;
    this.hintMessage = hintMessage;
    this.previewviewSelfieCamera = previewviewSelfieCamera;
    this.selfieWindow = selfieWindow;
    this.viewSelfiePreviewmaskbottom = viewSelfiePreviewmaskbottom;
    this.viewSelfiePreviewmasktop = viewSelfiePreviewmasktop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Pi2SelfieCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Pi2SelfieCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attach false so LayoutInflater can build fitting LayoutParams for
    // the root, and attaching is done below by hand. With attachToParent true the parent must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.pi2_selfie_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Pi2SelfieCameraBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // Views are looked up in field order, and id is overwritten before each lookup, so after a
    // break it holds exactly the id that failed.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.countdown;
      TextView countdown = ViewBindings.findChildViewById(rootView, id);
      if (countdown == null) {
        break missingId;
      }

      id = R.id.flash;
      View flash = ViewBindings.findChildViewById(rootView, id);
      if (flash == null) {
        break missingId;
      }

      id = R.id.hint_message;
      TextView hintMessage = ViewBindings.findChildViewById(rootView, id);
      if (hintMessage == null) {
        break missingId;
      }

      id = R.id.previewview_selfie_camera;
      PreviewView previewviewSelfieCamera = ViewBindings.findChildViewById(rootView, id);
      if (previewviewSelfieCamera == null) {
        break missingId;
      }

      id = R.id.selfie_window;
      SelfieOverlayView selfieWindow = ViewBindings.findChildViewById(rootView, id);
      if (selfieWindow == null) {
        break missingId;
      }

      id = R.id.view_selfie_previewmaskbottom;
      View viewSelfiePreviewmaskbottom = ViewBindings.findChildViewById(rootView, id);
      if (viewSelfiePreviewmaskbottom == null) {
        break missingId;
      }

      id = R.id.view_selfie_previewmasktop;
      View viewSelfiePreviewmasktop = ViewBindings.findChildViewById(rootView, id);
      if (viewSelfiePreviewmasktop == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all nine
      // lookups have passed.
      return new Pi2SelfieCameraBinding((ConstraintLayout) rootView, button, cancelButton,
          countdown, flash, hintMessage, previewviewSelfieCamera, selfieWindow,
          viewSelfiePreviewmaskbottom, viewSelfiePreviewmasktop);
    }
    // getResourceName gives the full package:type/entry name; for example, a missing countdown
    // view yields a message ending in id/countdown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
