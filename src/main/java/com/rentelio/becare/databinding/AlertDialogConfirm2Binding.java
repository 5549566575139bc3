/*
 * Binds the views of the alert_dialog_confirm2 layout to final fields; its root is a
 * RelativeLayout holding four TextViews and a plain View. The two inflate methods inflate the
 * layout and pass the result to bind, and bind may also be given a root inflated elsewhere.
 * Lookups run in a fixed order and stop at the first missing view, which is reported by resource
 * name in a NullPointerException, so a partly built binding never exists.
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

public final class AlertDialogConfirm2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvCancelDialog;

  @NonNull
  public final TextView tvConfirmDialog;

  @NonNull
  public final TextView tvMessageDialog;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vBg;

  private AlertDialogConfirm2Binding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvCancelDialog, @NonNull TextView tvConfirmDialog,
      @NonNull TextView tvMessageDialog, @NonNull TextView tvTitle, @NonNull View vBg) {
    this.rootView = rootView;
    this.tvCancelDialog = tvCancelDialog;
    this.tvConfirmDialog = tvConfirmDialog;
    this.tvMessageDialog = tvMessageDialog;
    this.tvTitle = tvTitle;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogConfirm2Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater has no parent to build layout params for the root, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogConfirm2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. The root is added to parent separately, so passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.alert_dialog_confirm2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogConfirm2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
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

      // The cast needs the layout's root to be a RelativeLayout, or a ClassCastException is thrown
      // here.
      return new AlertDialogConfirm2Binding((RelativeLayout) rootView, tvCancelDialog,
          tvConfirmDialog, tvMessageDialog, tvTitle, vBg);
    }
    // id holds the first id whose lookup returned null, for example R.id.tv_message_dialog, and
    // getResourceName turns it into the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
