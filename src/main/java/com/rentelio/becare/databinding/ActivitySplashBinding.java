/*
 * Gives typed access to the activity_splash layout, whose ConstraintLayout root is exposed both
 * through getRoot and as the field main. bind looks up the agreement container and four TextViews
 * by id, takes main directly from the root, and passes all six to the constructor. The inflate
 * overloads only create the tree and call bind.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout agreement;

    /**
     * The same object as rootView, because bind assigns it from the root instead of searching for
     * it.
     */
    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final TextView tvAccept;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvReject;

    @NonNull
    public final TextView tvTitle;

    private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout agreement,
            @NonNull ConstraintLayout main, @NonNull TextView tvAccept, @NonNull TextView tvContent,
            @NonNull TextView tvReject, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.agreement = agreement;
        this.main = main;
        this.tvAccept = tvAccept;
        this.tvContent = tvContent;
        this.tvReject = tvReject;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches. With attachToParent true the root is added manually, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The first lookup to return null sets id and exits the labeled block. If agreement
            // and tv_reject are both absent, agreement is the one named.
            ConstraintLayout agreement = ViewBindings.findChildViewById(rootView, R.id.agreement);
            if (agreement == null) {
                id = R.id.agreement;
                break missingId;
            }

            // The root is used as main without a lookup, because findChildViewById searches only
            // beneath the root and would not match the root's own id. This cast also means a root
            // of another type fails here, before the TextView checks.
            ConstraintLayout main = (ConstraintLayout) rootView;

            TextView tvAccept = ViewBindings.findChildViewById(rootView, R.id.tv_accept);
            if (tvAccept == null) {
                id = R.id.tv_accept;
                break missingId;
            }

            TextView tvContent = ViewBindings.findChildViewById(rootView, R.id.tv_content);
            if (tvContent == null) {
                id = R.id.tv_content;
                break missingId;
            }

            TextView tvReject = ViewBindings.findChildViewById(rootView, R.id.tv_reject);
            if (tvReject == null) {
                id = R.id.tv_reject;
                break missingId;
            }

            TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
            if (tvTitle == null) {
                id = R.id.tv_title;
                break missingId;
            }

            return new ActivitySplashBinding((ConstraintLayout) rootView, agreement, main, tvAccept, tvContent,
                    tvReject, tvTitle);
        }
        // Converts the stored id to its resource name so the NullPointerException names the absent
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
