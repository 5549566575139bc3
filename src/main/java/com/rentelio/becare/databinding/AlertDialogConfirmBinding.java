/*
 * Maps the alert_dialog_confirm layout onto typed fields: a RelativeLayout root, three TextViews
 * and a plain View, with no title view. Each inflate overload ends in bind, and bind also accepts
 * a root inflated by other means. bind resolves the four children in a fixed order and either
 * returns a complete binding or throws a NullPointerException naming the first id it could not
 * find.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class AlertDialogConfirmBinding implements ViewBinding {
  /**
   * Kept from bind and returned unchanged by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvCancelDialog;

  @NonNull
  public final TextView tvConfirmDialog;

  @NonNull
  public final TextView tvMessageDialog;

  @NonNull
  public final View vBg;

  private AlertDialogConfirmBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvCancelDialog, @NonNull TextView tvConfirmDialog,
      @NonNull TextView tvMessageDialog, @NonNull View vBg) {
    this.rootView = rootView;
    this.tvCancelDialog = tvCancelDialog;
    this.tvConfirmDialog = tvConfirmDialog;
    this.tvMessageDialog = tvMessageDialog;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout params from parent without
    // being added to it; the addView below does the attaching.
    View root = inflater.inflate(R.layout.alert_dialog_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogConfirmBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The constructor is reached only if all four lookups succeed; any null jumps past it to the
    // throw.
    missingId: {
      id = R.id.tv_cancel_dialog;
      TextView tvCancelDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelDialog == null) {
        break missingId;
      }

      id = R.id.tv_confirm_dialog;
      TextView tvConfirmDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmDialog == null) {
        break missingId;
      }

      id = R.id.tv_message_dialog;
      TextView tvMessageDialog = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageDialog == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      return new AlertDialogConfirmBinding((RelativeLayout) rootView, tvCancelDialog,
          tvConfirmDialog, tvMessageDialog, vBg);
    }
    // Example: if only v_bg is missing, the first three lookups succeed and the last assignment
    // leaves id as R.id.v_bg, so v_bg is the one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
