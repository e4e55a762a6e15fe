/*
 * Binds the pi2_document_review layout, whose root is a CoordinatorLayout, to typed fields for ten
 * required child views. Both inflate overloads inflate the layout detached, optionally add it to
 * the given parent, and then delegate to bind. bind resolves each child by ID in a fixed sequence.
 * It passes the views to the private constructor only when all of them are found; otherwise it
 * throws a NullPointerException that names the first missing ID.
 */
package com.jalrador.sdk2.inquiry.document.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrador.sdk2.inquiry.document.R;

public final class Pi2DocumentReviewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final TextView body;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final Button cameraButton;

  @NonNull
  public final RecyclerView reviewItemList;

  /**
   * Declared as a plain View, so any widget type carrying R.id.screen satisfies the lookup.
   */
  @NonNull
  public final View screen;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button uploadButton;

  @NonNull
  public final TextView uploadTitle;

  /**
   * Reachable only from bind, which calls it after all ten lookups have succeeded, keeping every
   * public field non-null.
   */
  private Pi2DocumentReviewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView backArrow, @NonNull TextView body,
      @NonNull ConstraintLayout bottomSheet, @NonNull Button cameraButton,
      @NonNull RecyclerView reviewItemList, @NonNull View screen, @NonNull Button submitButton,
      @NonNull TextView title, @NonNull Button uploadButton, @NonNull TextView uploadTitle) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.body = body;
    this.bottomSheet = bottomSheet;
    this.cameraButton = cameraButton;
    this.reviewItemList = reviewItemList;
    this.screen = screen;
    this.submitButton = submitButton;
    this.title = title;
    this.uploadButton = uploadButton;
    this.uploadTitle = uploadTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Pi2DocumentReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Pi2DocumentReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true, the view is attached once by
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.pi2_document_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Pi2DocumentReviewBinding bind(@NonNull View rootView) {
    // Records the ID currently being looked up; after a break it identifies the absent view for
    // the error message.
    int id;
    // Every null lookup leaves this labelled block early, skipping the constructor and landing on
    // the throw that follows it.
    missingId: {
      id = R.id.back_arrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.bottom_sheet;
      ConstraintLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.camera_button;
      Button cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.review_item_list;
      RecyclerView reviewItemList = ViewBindings.findChildViewById(rootView, id);
      if (reviewItemList == null) {
        break missingId;
      }

      id = R.id.screen;
      View screen = ViewBindings.findChildViewById(rootView, id);
      if (screen == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.upload_button;
      Button uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.upload_title;
      TextView uploadTitle = ViewBindings.findChildViewById(rootView, id);
      if (uploadTitle == null) {
        break missingId;
      }

      // The rootView passed in must be a CoordinatorLayout, or this cast throws ClassCastException
      // before any binding is returned.
      return new Pi2DocumentReviewBinding((CoordinatorLayout) rootView, backArrow, body,
          bottomSheet, cameraButton, reviewItemList, screen, submitButton, title, uploadButton,
          uploadTitle);
    }
    // Example: if bottom_sheet is missing, the lookups for back_arrow and body have already
    // succeeded, id holds R.id.bottom_sheet, and the thrown message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
