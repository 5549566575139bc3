/*
 * Binds the item_home layout, rooted in a FrameLayout, to typed fields for two ConstraintLayouts,
 * three ImageViews, three LinearLayoutCompat sections and a name TextView. Either inflate overload
 * builds the views and calls bind, which searches the nine ids in a fixed order and only then
 * calls the private constructor. The llConnect, llConnecting and llOffline fields are all
 * required, so a layout missing any of them fails to bind even if the others are present. A failed
 * lookup ends in a NullPointerException naming that id.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class ItemHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clDevice;

  /**
   * Looked up with the id cl_main, while clDevice uses the id clDevice; both must exist in the
   * layout.
   */
  @NonNull
  public final ConstraintLayout clMain;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivPower;

  /**
   * Each of the three status sections is a separate view; this binding holds all three and does
   * not choose which one is shown.
   */
  @NonNull
  public final LinearLayoutCompat llConnect;

  @NonNull
  public final LinearLayoutCompat llConnecting;

  @NonNull
  public final LinearLayoutCompat llOffline;

  @NonNull
  public final TextView tvName;

  /**
   * Private so every instance comes from bind with all nine children already found.
   */
  private ItemHomeBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clDevice,
      @NonNull ConstraintLayout clMain,
      @NonNull ImageView ivArrow,
      @NonNull ImageView ivLogo,
      @NonNull ImageView ivPower,
      @NonNull LinearLayoutCompat llConnect,
      @NonNull LinearLayoutCompat llConnecting,
      @NonNull LinearLayoutCompat llOffline,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.clDevice = clDevice;
    this.clMain = clMain;
    this.ivArrow = ivArrow;
    this.ivLogo = ivLogo;
    this.ivPower = ivPower;
    this.llConnect = llConnect;
    this.llConnecting = llConnecting;
    this.llOffline = llOffline;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent supplies layout params only; a true attachToParent
    // then calls addView on parent, which must not be null.
    View root = inflater.inflate(R.layout.item_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Ids mix snake case (cl_main, iv_arrow) and camel case (clDevice, ivLogo), and each lookup
    // uses the exact R.id name shown. If the first four are found but ivPower is not, the break
    // leaves id at ivPower and the later ids go unchecked.
    missingId: {
      id = R.id.clDevice;
      ConstraintLayout clDevice = ViewBindings.findChildViewById(rootView, id);
      if (clDevice == null) {
        break missingId;
      }

      id = R.id.cl_main;
      ConstraintLayout clMain = ViewBindings.findChildViewById(rootView, id);
      if (clMain == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivPower;
      ImageView ivPower = ViewBindings.findChildViewById(rootView, id);
      if (ivPower == null) {
        break missingId;
      }

      id = R.id.llConnect;
      LinearLayoutCompat llConnect = ViewBindings.findChildViewById(rootView, id);
      if (llConnect == null) {
        break missingId;
      }

      id = R.id.llConnecting;
      LinearLayoutCompat llConnecting = ViewBindings.findChildViewById(rootView, id);
      if (llConnecting == null) {
        break missingId;
      }

      id = R.id.llOffline;
      LinearLayoutCompat llOffline = ViewBindings.findChildViewById(rootView, id);
      if (llOffline == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new ItemHomeBinding((FrameLayout) rootView, clDevice, clMain, ivArrow, ivLogo, ivPower, llConnect, llConnecting, llOffline, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
