/*
 * Gives typed access to the views of the activity_search layout: an included header, two
 * ImageViews, a RecyclerView and four TextViews under a LinearLayoutCompat root. The inflate
 * overloads produce the tree and hand its root to bind. bind resolves the header first, wraps it
 * in a LayoutHeadBinding, then looks up the remaining seven views in declared order. The result is
 * an immutable holder whose public final fields are read directly.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class ActivitySearchBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final LayoutHeadBinding head;

    @NonNull
    public final ImageView ivHelp;

    @NonNull
    public final ImageView ivScan;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView tvDone;

    @NonNull
    public final TextView tvRightText;

    @NonNull
    public final TextView tvScanTitle;

    @NonNull
    public final TextView tvSubtitle;

    private ActivitySearchBinding(@NonNull LinearLayoutCompat rootView, @NonNull LayoutHeadBinding head,
            @NonNull ImageView ivHelp, @NonNull ImageView ivScan, @NonNull RecyclerView recyclerView,
            @NonNull TextView tvDone, @NonNull TextView tvRightText, @NonNull TextView tvScanTitle,
            @NonNull TextView tvSubtitle) {
        this.rootView = rootView;
        this.head = head;
        this.ivHelp = ivHelp;
        this.ivScan = ivScan;
        this.recyclerView = recyclerView;
        this.tvDone = tvDone;
        this.tvRightText = tvRightText;
        this.tvScanTitle = tvScanTitle;
        this.tvSubtitle = tvSubtitle;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and no attachment, so the root gets no parent-derived layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is never delegated to the inflater. addView runs only when requested, and it
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySearchBinding bind(@NonNull View rootView) {
        int id;
        // Every check follows one pattern: on a null result the id is saved and control jumps past
        // the return to the throw. So a layout missing both iv_scan and tv_done reports iv_scan,
        // which is checked earlier.
        missingId: {
            View head;
            // The include is fetched as a plain View because its inner views are resolved by
            // LayoutHeadBinding.bind in the next step.
            head = ViewBindings.findChildViewById(rootView, R.id.head);
            if (head == null) {
                id = R.id.head;
                break missingId;
            }
            LayoutHeadBinding binding_head = LayoutHeadBinding.bind(head);

            ImageView ivHelp = ViewBindings.findChildViewById(rootView, R.id.iv_help);
            if (ivHelp == null) {
                id = R.id.iv_help;
                break missingId;
            }

            ImageView ivScan = ViewBindings.findChildViewById(rootView, R.id.iv_scan);
            if (ivScan == null) {
                id = R.id.iv_scan;
                break missingId;
            }

            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
            if (recyclerView == null) {
                id = R.id.recyclerView;
                break missingId;
            }

            TextView tvDone = ViewBindings.findChildViewById(rootView, R.id.tv_done);
            if (tvDone == null) {
                id = R.id.tv_done;
                break missingId;
            }

            TextView tvRightText = ViewBindings.findChildViewById(rootView, R.id.tv_right_text);
            if (tvRightText == null) {
                id = R.id.tv_right_text;
                break missingId;
            }

            TextView tvScanTitle = ViewBindings.findChildViewById(rootView, R.id.tv_scan_title);
            if (tvScanTitle == null) {
                id = R.id.tv_scan_title;
                break missingId;
            }

            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, R.id.tv_subtitle);
            if (tvSubtitle == null) {
                id = R.id.tv_subtitle;
                break missingId;
            }

            // Reached only when all eight lookups succeeded. The root cast requires a
            // LinearLayoutCompat root.
            return new ActivitySearchBinding((LinearLayoutCompat) rootView, binding_head, ivHelp, ivScan,
                    recyclerView, tvDone, tvRightText, tvScanTitle, tvSubtitle);
        }
        // The exception message joins the fixed prefix with the missing id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
