/*
 * Wraps the layout_head layout and exposes its back and more icons, its left, main and right boxes
 * and two text views. Both inflate overloads route through bind, which checks each required child
 * by id in a fixed order. If all are present it returns the binding; otherwise it throws an
 * exception naming the first missing one. rlMainBox and getRoot return one shared RelativeLayout.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class LayoutHeadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLeftBack;

  @NonNull
  public final ImageView ivRightMore;

  @NonNull
  public final RelativeLayout rlLeftBox;

  /**
   * Refers to the same RelativeLayout as rootView, not to a separate child, so a change made
   * through either reference applies to the whole layout.
   */
  @NonNull
  public final RelativeLayout rlMainBox;

  @NonNull
  public final RelativeLayout rlRightBox;

  @NonNull
  public final TextView tvRightText;

  @NonNull
  public final TextView tvTitle;

  private LayoutHeadBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivLeftBack,
      @NonNull ImageView ivRightMore, @NonNull RelativeLayout rlLeftBox,
      @NonNull RelativeLayout rlMainBox, @NonNull RelativeLayout rlRightBox,
      @NonNull TextView tvRightText, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivLeftBack = ivLeftBack;
    this.ivRightMore = ivRightMore;
    this.rlLeftBox = rlLeftBox;
    this.rlMainBox = rlMainBox;
    this.rlRightBox = rlRightBox;
    this.tvRightText = tvRightText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is not attached here even when given; it only shapes layout params, keeping the
    // returned view the layout's own root.
    View root = inflater.inflate(R.layout.layout_head, parent, false);
    // With attachToParent true and a null parent, the addView call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order is iv_left_back, iv_right_more, rl_left_box, rl_right_box, tv_right_text, then
    // tv_title. If both iv_right_more and tv_title are absent, the message names iv_right_more.
    missingId: {
      id = R.id.iv_left_back;
      ImageView ivLeftBack = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftBack == null) {
        break missingId;
      }

      id = R.id.iv_right_more;
      ImageView ivRightMore = ViewBindings.findChildViewById(rootView, id);
      if (ivRightMore == null) {
        break missingId;
      }

      id = R.id.rl_left_box;
      RelativeLayout rlLeftBox = ViewBindings.findChildViewById(rootView, id);
      if (rlLeftBox == null) {
        break missingId;
      }

      // rl_main_box is the root, so it is cast rather than searched for. A root that is not a
      // RelativeLayout throws ClassCastException here, after the first three lookups succeed.
      RelativeLayout rlMainBox = (RelativeLayout) rootView;

      id = R.id.rl_right_box;
      RelativeLayout rlRightBox = ViewBindings.findChildViewById(rootView, id);
      if (rlRightBox == null) {
        break missingId;
      }

      id = R.id.tv_right_text;
      TextView tvRightText = ViewBindings.findChildViewById(rootView, id);
      if (tvRightText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as rlMainBox, which is why the two
      // fields share one object.
      return new LayoutHeadBinding((RelativeLayout) rootView, ivLeftBack, ivRightMore, rlLeftBox,
          rlMainBox, rlRightBox, tvRightText, tvTitle);
    }
    // The message is built only after a break, using the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
