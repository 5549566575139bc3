/*
 * Gives typed access to the activity_statistics layout: an included header, the ConstraintLayout
 * root (also exposed as main) and a FragmentContainerView. bind wraps the header in a
 * LayoutHeadBinding, takes main from the root and looks up myFragment, in that order. The inflate
 * overloads just create the tree and call bind.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class ActivityStatisticsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LayoutHeadBinding head;

    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final FragmentContainerView myFragment;

    private ActivityStatisticsBinding(@NonNull ConstraintLayout rootView, @NonNull LayoutHeadBinding head,
            @NonNull ConstraintLayout main, @NonNull FragmentContainerView myFragment) {
        this.rootView = rootView;
        this.head = head;
        this.main = main;
        this.myFragment = myFragment;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStatisticsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done below, not by the inflater, and needs parent to be non-null when
        // requested.
        View root = inflater.inflate(R.layout.activity_statistics, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStatisticsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            View head;
            head = ViewBindings.findChildViewById(rootView, R.id.head);
            if (head == null) {
                id = R.id.head;
                break missingId;
            }
            LayoutHeadBinding binding_head = LayoutHeadBinding.bind(head);

            // Assigned from the root rather than found by id, because the child search skips the
            // root itself. main and getRoot() therefore return the same view.
            ConstraintLayout main = (ConstraintLayout) rootView;

            FragmentContainerView myFragment = ViewBindings.findChildViewById(rootView, R.id.myFragment);
            if (myFragment == null) {
                id = R.id.myFragment;
                break missingId;
            }

            return new ActivityStatisticsBinding((ConstraintLayout) rootView, binding_head, main,
                    myFragment);
        }
        // Reached only after a break, with id holding the head or myFragment id, whichever check
        // failed first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
