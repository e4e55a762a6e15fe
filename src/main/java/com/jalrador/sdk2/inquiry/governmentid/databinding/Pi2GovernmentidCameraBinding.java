/*
 * View binding for the pi2_governmentid_camera layout. inflate inflates the layout and passes it
 * to bind. bind looks up each required child by ID and builds the binding, or throws naming the
 * first view it cannot find. The public fields hold the views it found, and getRoot returns the
 * root FrameLayout. GovernmentIdCameraScreenViewFactory inflates it through LayoutRunner.bind and
 * hands it to CameraScreenRunner.
 */
package com.jalrador.sdk2.inquiry.governmentid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrador.sdk2.inquiry.governmentid.R;

/**
 * Binds the views of the pi2_governmentid_camera layout: the camera preview, the ID guide over it,
 * the instruction and disclaimer texts, and the buttons.
 */
public final class Pi2GovernmentidCameraBinding implements ViewBinding {
  /**
   * The layout's root, cast to FrameLayout by bind; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View backArrow;

  @NonNull
  public final View button;

  @NonNull
  public final View closeX;

  @NonNull
  public final TextView disclaimer;

  @NonNull
  public final ImageView disclaimerIcon;

  @NonNull
  public final CompoundButton flashlightToggle;

  @NonNull
  public final View overlay;

  @NonNull
  public final ImageView overlayGuide;

  @NonNull
  public final LottieAnimationView overlayIcon;

  @NonNull
  public final TextView overlayText;

  /**
   * The CameraX preview surface. The screen's view factory adds an attach listener to it so the
   * camera is bound whenever it is attached.
   */
  @NonNull
  public final PreviewView previewView;

  /**
   * Private, so every instance comes from bind after each view has been found.
   */
  private Pi2GovernmentidCameraBinding(@NonNull FrameLayout rootView, @NonNull View backArrow,
      @NonNull View button, @NonNull View closeX, @NonNull TextView disclaimer,
      @NonNull ImageView disclaimerIcon, @NonNull CompoundButton flashlightToggle,
      @NonNull View overlay, @NonNull ImageView overlayGuide,
      @NonNull LottieAnimationView overlayIcon, @NonNull TextView overlayText,
      @NonNull PreviewView previewView) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.button = button;
    this.closeX = closeX;
    this.disclaimer = disclaimer;
    this.disclaimerIcon = disclaimerIcon;
    this.flashlightToggle = flashlightToggle;
    this.overlay = overlay;
    this.overlayGuide = overlayGuide;
    this.overlayIcon = overlayIcon;
    this.overlayText = overlayText;
    this.previewView = previewView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Pi2GovernmentidCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached and added by hand afterwards, so the view is attached at most
    // once. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.pi2_governmentid_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Pi2GovernmentidCameraBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a break it names the missing view.
    int id;
    // Labeled block. Any lookup that returns null breaks out, skipping the constructor and falling
    // through to the throw. For example, with no overlay_guide in the layout, id is left at
    // R.id.overlay_guide and the message names it.
    missingId: {
      id = R.id.back_arrow;
      // ViewBindings.findChildViewById searches only below rootView, not rootView itself.
      View backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.button;
      View button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.close_x;
      View closeX = ViewBindings.findChildViewById(rootView, id);
      if (closeX == null) {
        break missingId;
      }

      id = R.id.disclaimer;
      TextView disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      id = R.id.disclaimer_icon;
      ImageView disclaimerIcon = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerIcon == null) {
        break missingId;
      }

      id = R.id.flashlight_toggle;
      CompoundButton flashlightToggle = ViewBindings.findChildViewById(rootView, id);
      if (flashlightToggle == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.overlay_guide;
      ImageView overlayGuide = ViewBindings.findChildViewById(rootView, id);
      if (overlayGuide == null) {
        break missingId;
      }

      id = R.id.overlay_icon;
      LottieAnimationView overlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (overlayIcon == null) {
        break missingId;
      }

      id = R.id.overlay_text;
      TextView overlayText = ViewBindings.findChildViewById(rootView, id);
      if (overlayText == null) {
        break missingId;
      }

      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      // Reached only when all eleven views were found. The cast requires the layout's root to be a
      // FrameLayout.
      return new Pi2GovernmentidCameraBinding((FrameLayout) rootView, backArrow, button, closeX,
          disclaimer, disclaimerIcon, flashlightToggle, overlay, overlayGuide, overlayIcon,
          overlayText, previewView);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message says which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
