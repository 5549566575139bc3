/*
 * Gives typed access to the activity_web layout: an included header, a SwipeRefreshLayout and a
 * WebView under a LinearLayoutCompat root. The inflate overloads create the tree and hand it to
 * bind. bind binds the header, then looks up swipeRefreshLayout and webView, failing on the first
 * one absent. No WebView settings or refresh listeners are applied here, so the views are returned
 * as the layout defines them.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class ActivityWebBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final LayoutHeadBinding head;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Looked up separately from swipeRefreshLayout, so the binding works however the two are
     * nested beneath the root.
     */
    @NonNull
    public final WebView webView;

    private ActivityWebBinding(@NonNull LinearLayoutCompat rootView, @NonNull LayoutHeadBinding head,
            @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull WebView webView) {
        this.rootView = rootView;
        this.head = head;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach. addView below does it when requested and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebBinding bind(@NonNull View rootView) {
        int id;
        // If both swipeRefreshLayout and webView are missing, the earlier check wins and
        // swipeRefreshLayout is reported.
        missingId: {
            View head;
            head = ViewBindings.findChildViewById(rootView, R.id.head);
            if (head == null) {
                id = R.id.head;
                break missingId;
            }
            LayoutHeadBinding binding_head = LayoutHeadBinding.bind(head);

            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, R.id.swipeRefreshLayout);
            if (swipeRefreshLayout == null) {
                id = R.id.swipeRefreshLayout;
                break missingId;
            }

            WebView webView = ViewBindings.findChildViewById(rootView, R.id.webView);
            if (webView == null) {
                id = R.id.webView;
                break missingId;
            }

            return new ActivityWebBinding((LinearLayoutCompat) rootView, binding_head, swipeRefreshLayout,
                    webView);
        }
        // Builds the message from the resource name of whichever id was stored before the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
