/*
 * Gives typed access to the UI step screen's views. inflate always inflates without attaching,
 * adds the root to parent only on request, and then passes the root to bind; the one-argument
 * inflate uses no parent at all. bind looks up the three children by id and throws, naming the
 * first one missing. The root must be a CoordinatorLayout.
 */
package com.jalrador.sdk2.inquiry.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrador.sdk2.inquiry.ui.R;

/**
 * Binds the views of the pi2_ui_screen layout: the list the step's components go into, and the
 * bottom sheet that lists a selector's options.
 */
public final class Pi2UiScreenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout componentList;

  @NonNull
  public final LinearLayout selectorOptions;

  @NonNull
  public final NestedScrollView selectorSheet;

  private Pi2UiScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout componentList, @NonNull LinearLayout selectorOptions,
      @NonNull NestedScrollView selectorSheet) {
    this.rootView = rootView;
    this.componentList = componentList;
    this.selectorOptions = selectorOptions;
    this.selectorSheet = selectorSheet;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Pi2UiScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Pi2UiScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the root's layout params be built for parent; the
    // view is added only afterwards, and only if asked.
    View root = inflater.inflate(R.layout.pi2_ui_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its id first, so a null result breaks out with id naming the missing view.
   * For example, without selector_options, id ends at R.id.selector_options.
   */
  @NonNull
  public static Pi2UiScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.component_list;
      LinearLayout componentList = ViewBindings.findChildViewById(rootView, id);
      if (componentList == null) {
        break missingId;
      }

      id = R.id.selector_options;
      LinearLayout selectorOptions = ViewBindings.findChildViewById(rootView, id);
      if (selectorOptions == null) {
        break missingId;
      }

      id = R.id.selector_sheet;
      NestedScrollView selectorSheet = ViewBindings.findChildViewById(rootView, id);
      if (selectorSheet == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout; a root of another class throws ClassCastException.
      return new Pi2UiScreenBinding((CoordinatorLayout) rootView, componentList, selectorOptions,
          selectorSheet);
    }
    // The error is a NullPointerException carrying the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
