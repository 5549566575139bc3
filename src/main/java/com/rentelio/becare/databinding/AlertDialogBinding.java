/*
 * Gives typed access to the alert_dialog layout: two TextViews and a plain background View under a
 * RelativeLayout root. The inflate overloads create the tree and pass it to bind. bind finds
 * tv_confirm_dialog, tv_message_dialog and v_bg in that order and builds the binding only when all
 * three exist. Nothing here sets text or click handling; the public fields are how outside code
 * reaches these views.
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

public final class AlertDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView tvConfirmDialog;

    @NonNull
    public final TextView tvMessageDialog;

    @NonNull
    public final View vBg;

    private AlertDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvConfirmDialog,
            @NonNull TextView tvMessageDialog, @NonNull View vBg) {
        this.rootView = rootView;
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
    public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces a detached tree with no parent layout parameters, leaving attachment to the
        // caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches. With attachToParent true the root is added afterwards, which
        // requires parent to be non-null.
        View root = inflater.inflate(R.layout.alert_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AlertDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            TextView tvConfirmDialog = ViewBindings.findChildViewById(rootView, R.id.tv_confirm_dialog);
            if (tvConfirmDialog == null) {
                id = R.id.tv_confirm_dialog;
                break missingId;
            }

            TextView tvMessageDialog = ViewBindings.findChildViewById(rootView, R.id.tv_message_dialog);
            if (tvMessageDialog == null) {
                id = R.id.tv_message_dialog;
                break missingId;
            }

            View vBg = ViewBindings.findChildViewById(rootView, R.id.v_bg);
            if (vBg == null) {
                id = R.id.v_bg;
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout.
            return new AlertDialogBinding((RelativeLayout) rootView, tvConfirmDialog, tvMessageDialog,
                    vBg);
        }
        // Reached only through a break. For example, a missing v_bg with both TextViews present
        // yields a message naming v_bg.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
