/*
 * Binds the views of the pi2_selfie_overlay layout (a circle mask, a hint image, an overlay view
 * and a progress arc) into typed fields. Unlike the camera binding, inflate adds the layout's
 * views into the given parent and binds against that parent. As a result, getRoot returns the
 * caller's container rather than a view made here.
 */
package com.jalrador.sdk2.inquiry.selfie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrador.sdk2.inquiry.selfie.R;
import com.jalrador.sdk2.inquiry.selfie.view.CircleMaskView;
import com.jalrador.sdk2.inquiry.selfie.view.ProgressArcView;

import java.util.Objects;

public final class Pi2SelfieOverlayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CircleMaskView circleMask;

  @NonNull
  public final ImageView hintImage;

  @NonNull
  public final View overlayView;

  @NonNull
  public final ProgressArcView progressArc;

  private Pi2SelfieOverlayBinding(@NonNull View rootView, @NonNull CircleMaskView circleMask,
      @NonNull ImageView hintImage, @NonNull View overlayView, @NonNull ProgressArcView progressArc) {
    this.rootView = rootView;
    this.circleMask = circleMask;
    this.hintImage = hintImage;
    this.overlayView = overlayView;
    this.progressArc = progressArc;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static Pi2SelfieOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails early with the name parent, since the layout is attached directly into it and it
    // becomes the binding root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.pi2_selfie_overlay, parent);
    // The parent, not a newly inflated view, is handed to bind, because inflating into a root
    // attaches the views to that root.
    return bind(parent);
  }

  @NonNull
  public static Pi2SelfieOverlayBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // As in the camera binding, id is set before each lookup, so a break leaves the failing id for
    // the message below.
    missingId: {
      id = R.id.circle_mask;
      CircleMaskView circleMask = ViewBindings.findChildViewById(rootView, id);
      if (circleMask == null) {
        break missingId;
      }

      id = R.id.hint_image;
      ImageView hintImage = ViewBindings.findChildViewById(rootView, id);
      if (hintImage == null) {
        break missingId;
      }

      id = R.id.overlay_view;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.progress_arc;
      ProgressArcView progressArc = ViewBindings.findChildViewById(rootView, id);
      if (progressArc == null) {
        break missingId;
      }

      // No cast is made, so any View can serve as the root here.
      return new Pi2SelfieOverlayBinding(rootView, circleMask, hintImage, overlayView, progressArc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
