/*
 * Binds the item_device_sel layout to its iv_checked image, ll_main row and tvName text. inflate
 * turns the layout into views and calls bind, which finds the three ids in order and throws a
 * NullPointerException naming the first absent one.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class ItemDeviceSelBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivChecked;

  /**
   * Looked up below the root by id, so it is a separate view from the one getRoot returns even
   * though both are LinearLayoutCompat.
   */
  @NonNull
  public final LinearLayoutCompat llMain;

  @NonNull
  public final TextView tvName;

  private ItemDeviceSelBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivChecked,
      @NonNull LinearLayoutCompat llMain,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivChecked = ivChecked;
    this.llMain = llMain;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceSelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceSelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is left to the addView step, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_device_sel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceSelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If iv_checked is found but ll_main is not, id still holds ll_main at the break, so the
    // message names ll_main and tvName is not searched.
    missingId: {
      id = R.id.iv_checked;
      ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked == null) {
        break missingId;
      }

      id = R.id.ll_main;
      LinearLayoutCompat llMain = ViewBindings.findChildViewById(rootView, id);
      if (llMain == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast requires a LinearLayoutCompat root, otherwise it throws ClassCastException.
      return new ItemDeviceSelBinding((LinearLayoutCompat) rootView, ivChecked, llMain, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
