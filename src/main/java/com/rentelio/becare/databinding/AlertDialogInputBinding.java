/*
 * Binds the alert_dialog_input layout, a RelativeLayout root with an EditText, three TextViews and
 * a plain View, to final fields. The inflate overloads inflate the layout and call bind, and bind
 * can also wrap a root inflated elsewhere. bind looks up the five children by id in order and
 * either returns a complete binding or throws a NullPointerException naming the first id not
 * found.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class AlertDialogInputBinding implements ViewBinding {
  /**
   * The root handed to bind; getRoot returns this same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etInputDialog;

  @NonNull
  public final TextView tvCancelDialog;

  @NonNull
  public final TextView tvConfirmDialog;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vBg;

  private AlertDialogInputBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etInputDialog, @NonNull TextView tvCancelDialog,
      @NonNull TextView tvConfirmDialog, @NonNull TextView tvTitle, @NonNull View vBg) {
    this.rootView = rootView;
    this.etInputDialog = etInputDialog;
    this.tvCancelDialog = tvCancelDialog;
    this.tvConfirmDialog = tvConfirmDialog;
    this.tvTitle = tvTitle;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogInputBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent-derived layout params for the root and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attachToRoot false so that it shapes only the root's layout params.
    // Attaching is done below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.alert_dialog_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogInputBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // etInputDialog is checked first, so if it is missing it is the id reported even when others
    // are missing too.
    missingId: {
      id = R.id.et_input_dialog;
      EditText etInputDialog = ViewBindings.findChildViewById(rootView, id);
      if (etInputDialog == null) {
        break missingId;
      }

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

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      return new AlertDialogInputBinding((RelativeLayout) rootView, etInputDialog, tvCancelDialog,
          tvConfirmDialog, tvTitle, vBg);
    }
    // Example: with tv_cancel_dialog missing, id is R.id.tv_cancel_dialog when the block is left,
    // and getResourceName turns it into the name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
