/*
 * Binds the custom_content layout, whose root is a ConstraintLayout, to typed fields for a header
 * with left and right text, a RecyclerView, and an add button with its icon and label. inflate
 * produces the root and hands it to bind, which finds seven children by id and uses the root
 * itself for rowBox. Any missing child aborts binding with a NullPointerException.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class CustomContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The add button is a ConstraintLayout found by id; ivAdd and tvAdd are separate lookups.
   */
  @NonNull
  public final ConstraintLayout addButton;

  @NonNull
  public final LinearLayoutCompat headerLayout;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView rightText;

  /**
   * Not a child: bind assigns the root, so rowBox and getRoot() are the same view.
   */
  @NonNull
  public final ConstraintLayout rowBox;

  @NonNull
  public final TextView tvAdd;

  private CustomContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout addButton, @NonNull LinearLayoutCompat headerLayout,
      @NonNull ImageView ivAdd, @NonNull TextView leftText, @NonNull RecyclerView recyclerView,
      @NonNull TextView rightText, @NonNull ConstraintLayout rowBox, @NonNull TextView tvAdd) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.headerLayout = headerLayout;
    this.ivAdd = ivAdd;
    this.leftText = leftText;
    this.recyclerView = recyclerView;
    this.rightText = rightText;
    this.rowBox = rowBox;
    this.tvAdd = tvAdd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root, not parent, comes back because attachToRoot is false; attaching then
    // happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomContentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declared order; the first null breaks here to the throw, leaving the rest
    // unchecked.
    missingId: {
      id = R.id.addButton;
      ConstraintLayout addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayoutCompat headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.leftText;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rightText;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      // The root cannot be found as its own child, so it is cast directly; a root that is not a
      // ConstraintLayout throws ClassCastException.
      ConstraintLayout rowBox = (ConstraintLayout) rootView;

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      return new CustomContentBinding((ConstraintLayout) rootView, addButton, headerLayout, ivAdd,
          leftText, recyclerView, rightText, rowBox, tvAdd);
    }
    // Turns the failing id into package:type/entry form, giving com.rentelio.becare:id/tv_add when
    // tv_add is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
