/*
 * Binds the item_custom layout, rooted in a ConstraintLayout, to four ImageView fields and three
 * TextView fields. inflate builds the tree and calls bind, which searches the seven ids in order
 * and passes the results to the private constructor. If any id is absent, bind throws a
 * NullPointerException naming the first one missing, so a partly bound instance is never created.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class ItemCustomBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a ConstraintLayout, the type bind casts the root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDel;

  @NonNull
  public final ImageView ivFunArrow;

  @NonNull
  public final ImageView ivGearArrow;

  @NonNull
  public final ImageView ivTimeArrow;

  @NonNull
  public final TextView tvFun;

  @NonNull
  public final TextView tvGear;

  @NonNull
  public final TextView tvTime;

  /**
   * Private; bind is the one place that calls it, after every lookup has succeeded.
   */
  private ItemCustomBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDel,
      @NonNull ImageView ivFunArrow,
      @NonNull ImageView ivGearArrow,
      @NonNull ImageView ivTimeArrow,
      @NonNull TextView tvFun,
      @NonNull TextView tvGear,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivDel = ivDel;
    this.ivFunArrow = ivFunArrow;
    this.ivGearArrow = ivGearArrow;
    this.ivTimeArrow = ivTimeArrow;
    this.tvFun = tvFun;
    this.tvGear = tvGear;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, letting the parent give layout params without adding the
    // view; the addView below then attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Search order is ivDel, ivFunArrow, ivGearArrow, ivTimeArrow, tvFun, tvGear, tvTime, and the
    // break carries whichever id was set last: with the three arrows present but tvFun gone, the
    // error names tvFun.
    missingId: {
      id = R.id.ivDel;
      ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      id = R.id.ivFunArrow;
      ImageView ivFunArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivFunArrow == null) {
        break missingId;
      }

      id = R.id.ivGearArrow;
      ImageView ivGearArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivGearArrow == null) {
        break missingId;
      }

      id = R.id.ivTimeArrow;
      ImageView ivTimeArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeArrow == null) {
        break missingId;
      }

      id = R.id.tvFun;
      TextView tvFun = ViewBindings.findChildViewById(rootView, id);
      if (tvFun == null) {
        break missingId;
      }

      id = R.id.tvGear;
      TextView tvGear = ViewBindings.findChildViewById(rootView, id);
      if (tvGear == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new ItemCustomBinding((ConstraintLayout) rootView, ivDel, ivFunArrow, ivGearArrow, ivTimeArrow, tvFun, tvGear, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
