/*
 * Gives typed access to the views of the activity_help layout. Either inflate overload builds the
 * view tree and passes its root to bind. bind looks up the head include and the RecyclerView by
 * id, wraps the head in a LayoutHeadBinding, and stores both in final fields beside the root.
 * Instances are created only through these static methods, so every field of a returned binding is
 * non-null.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class ActivityHelpBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final LayoutHeadBinding head;

    @NonNull
    public final RecyclerView recyclerView;

    private ActivityHelpBinding(@NonNull LinearLayoutCompat rootView, @NonNull LayoutHeadBinding head,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.head = head;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false, so parent only supplies layout parameters and
        // attaching happens separately below. A true flag with a null parent therefore fails at
        // addView.
        View root = inflater.inflate(R.layout.activity_help, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHelpBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its id and breaks out of the labeled block on the first miss. If
        // several views are absent, only the earliest one checked (head here) is named in the
        // exception.
        missingId: {
            View head;
            head = ViewBindings.findChildViewById(rootView, R.id.head);
            if (head == null) {
                id = R.id.head;
                break missingId;
            }
            LayoutHeadBinding binding_head = LayoutHeadBinding.bind(head);

            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
            if (recyclerView == null) {
                id = R.id.recyclerView;
                break missingId;
            }

            return new ActivityHelpBinding((LinearLayoutCompat) rootView, binding_head, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
