/*
 * Wraps the title component's layout, whose whole tree is one TextView. inflate inflates it
 * without attaching and adds it to parent only when asked. bind then stores that same view as both
 * the root and textView.
 */
package com.jalrador.sdk2.inquiry.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalrador.sdk2.inquiry.ui.R;

/**
 * Binds the pi2_ui_title layout, whose root is its one TextView; textView and the root are the same view.
 */
public final class Pi2UiTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView;

  private Pi2UiTitleBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static Pi2UiTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Pi2UiTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pi2_ui_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Pi2UiTitleBinding bind(@NonNull View rootView) {
    // An explicit check, since the @NonNull annotation alone does not stop a null passed from
    // Java.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // No child lookup is needed; the cast throws ClassCastException if the root is not a TextView.
    TextView textView = (TextView) rootView;
    return new Pi2UiTitleBinding(textView, textView);
  }
}
