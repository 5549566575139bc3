/*
 * Gives typed access to the tab bar, its containing box and the ViewPager2 of the activity_main
 * layout. The inflate overloads build the view tree and pass its root to bind. bind checks tabBar,
 * tab_box and vp2 in that order and keeps them with the LinearLayoutCompat root in final fields.
 * Nothing in this class connects the pager to the tab bar.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.rentelio.becare.R;
import com.rentelio.becare.base.tabbar.TabBar;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final TabBar tabBar;

    @NonNull
    public final LinearLayoutCompat tabBox;

    @NonNull
    public final ViewPager2 vp2;

    private ActivityMainBinding(@NonNull LinearLayoutCompat rootView, @NonNull TabBar tabBar,
            @NonNull LinearLayoutCompat tabBox, @NonNull ViewPager2 vp2) {
        this.rootView = rootView;
        this.tabBar = tabBar;
        this.tabBox = tabBox;
        this.vp2 = vp2;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached even when attachToParent is true. The root is added to parent
        // afterwards, so a null parent with true fails there.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            TabBar tabBar = ViewBindings.findChildViewById(rootView, R.id.tabBar);
            if (tabBar == null) {
                id = R.id.tabBar;
                break missingId;
            }

            LinearLayoutCompat tabBox = ViewBindings.findChildViewById(rootView, R.id.tab_box);
            if (tabBox == null) {
                id = R.id.tab_box;
                break missingId;
            }

            ViewPager2 vp2 = ViewBindings.findChildViewById(rootView, R.id.vp2);
            if (vp2 == null) {
                id = R.id.vp2;
                break missingId;
            }

            return new ActivityMainBinding((LinearLayoutCompat) rootView, tabBar, tabBox, vp2);
        }
        // Reached only through a break, after id was set to the first missing view's id, and
        // reports that view by resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
