/*
 * Binds the pi2_document_instructions layout to typed view fields. Either inflate overload
 * inflates the layout, may add it to a parent, and hands the root to bind. bind looks up each of
 * eight required children by ID and passes them, with the root cast to ConstraintLayout, to the
 * private constructor. Lookups run in a fixed order, and the first ID with no matching view stops
 * binding with a NullPointerException that names it, so no binding is ever built with only some of
 * its views.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrador.sdk2.inquiry.document.R;

public final class Pi2DocumentInstructionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final TextView body;

  @NonNull
  public final Button cameraButton;

  @NonNull
  public final NestedScrollView content;

  @NonNull
  public final ImageView imageviewDocumentStarthero;

  /**
   * Holds whatever view has the R.id.linearLayout ID, which has to be a ConstraintLayout for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button uploadButton;

  /**
   * Only bind calls this constructor, and only after every lookup has returned a view, so each
   * field is non-null from construction on.
   */
  private Pi2DocumentInstructionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backArrow, @NonNull TextView body, @NonNull Button cameraButton,
      @NonNull NestedScrollView content, @NonNull ImageView imageviewDocumentStarthero,
      @NonNull ConstraintLayout linearLayout, @NonNull TextView title,
      @NonNull Button uploadButton) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.body = body;
    this.cameraButton = cameraButton;
    this.content = content;
    this.imageviewDocumentStarthero = imageviewDocumentStarthero;
    this.linearLayout = linearLayout;
    this.title = title;
    this.uploadButton = uploadButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Pi2DocumentInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the returned root sits outside any hierarchy until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Pi2DocumentInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false in every case, so the parent is used only for layout
    // parameters and any attaching happens once, in the step below.
    View root = inflater.inflate(R.layout.pi2_document_instructions, parent, false);
    if (attachToParent) {
      // With attachToParent set to true, parent must be non-null because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Pi2DocumentInstructionsBinding bind(@NonNull View rootView) {
    // Keeps the ID of the most recent lookup, so when a lookup fails it still names the view that
    // was not found.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below; only a run where
    // all lookups succeed reaches the return.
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

      id = R.id.camera_button;
      Button cameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.content;
      NestedScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.imageview_document_starthero;
      ImageView imageviewDocumentStarthero = ViewBindings.findChildViewById(rootView, id);
      if (imageviewDocumentStarthero == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      ConstraintLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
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

      // The cast requires the root of the bound view tree to be a ConstraintLayout; any other root
      // type fails here with ClassCastException.
      return new Pi2DocumentInstructionsBinding((ConstraintLayout) rootView, backArrow, body,
          cameraButton, content, imageviewDocumentStarthero, linearLayout, title, uploadButton);
    }
    // Example: if the title view is absent, id still equals R.id.title after the break, so the
    // message carries that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
