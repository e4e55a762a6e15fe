/*
 * Gives typed access to the camera_view_layout view, whose root is cast straight to a PreviewView.
 * inflate builds the view and bind wraps it, and both end with the same object held twice.
 */
package com.jalrador.sdk2.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the camera_view_layout layout, whose root is the camera preview itself.
 */
public final class CameraViewLayoutBinding implements ViewBinding {
  /**
   * Holds the same PreviewView as previewView, because bind passes one object for both.
   */
  @NonNull
  private final PreviewView rootView;

  @NonNull
  public final PreviewView previewView;

  private CameraViewLayoutBinding(@NonNull PreviewView rootView, @NonNull PreviewView previewView) {
    this.rootView = rootView;
    this.previewView = previewView;
  }

  @Override
  @NonNull
  public PreviewView getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false, so bind always gets the layout's own root;
    // attaching to the parent happens by hand below.
    View root = inflater.inflate(R.layout.camera_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraViewLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    PreviewView previewView = (PreviewView) rootView;
    return new CameraViewLayoutBinding(previewView, previewView);
  }
}
