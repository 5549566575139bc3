/*
 * Gives typed access to the nine views the activity_language layout must contain, under a
 * LinearLayoutCompat root. The inflate overloads create the view tree from
 * R.layout.activity_language and forward its root to bind. bind resolves each view by id and
 * passes all of them to the private constructor. Because construction happens only in bind, a
 * returned binding always has every field set, and a layout missing any of these ids never yields
 * a binding.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class ActivityLanguageBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final ImageView ivEn;

    @NonNull
    public final ImageView ivEs;

    @NonNull
    public final ImageView ivLeftBack;

    @NonNull
    public final LinearLayoutCompat llLanguageEn;

    @NonNull
    public final LinearLayoutCompat llLanguageEs;

    @NonNull
    public final RelativeLayout rlLeftBox;

    @NonNull
    public final RelativeLayout rlMainBox;

    @NonNull
    public final TextView tvRightText;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null.
     */
    private ActivityLanguageBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView ivEn,
            @NonNull ImageView ivEs, @NonNull ImageView ivLeftBack,
            @NonNull LinearLayoutCompat llLanguageEn, @NonNull LinearLayoutCompat llLanguageEs,
            @NonNull RelativeLayout rlLeftBox, @NonNull RelativeLayout rlMainBox,
            @NonNull TextView tvRightText, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivEn = ivEn;
        this.ivEs = ivEs;
        this.ivLeftBack = ivLeftBack;
        this.llLanguageEn = llLanguageEn;
        this.llLanguageEs = llLanguageEs;
        this.rlLeftBox = rlLeftBox;
        this.rlMainBox = rlMainBox;
        this.tvRightText = tvRightText;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for the case with no parent. The view is inflated without parent-derived layout
        // parameters and is left detached; the caller attaches getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach. When attachToParent is true the root is added
        // afterwards, so parent must be non-null in that case or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLanguageBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the declared order, and the first null stores its id and leaves the
        // labeled block. For example, if both iv_es and tv_title are absent, iv_es is checked
        // first and is the one reported.
        missingId: {
            // ViewBindings.findChildViewById searches beneath rootView rather than the root
            // itself, so these ids must belong to descendants.
            ImageView ivEn = ViewBindings.findChildViewById(rootView, R.id.iv_en);
            if (ivEn == null) {
                id = R.id.iv_en;
                break missingId;
            }

            ImageView ivEs = ViewBindings.findChildViewById(rootView, R.id.iv_es);
            if (ivEs == null) {
                id = R.id.iv_es;
                break missingId;
            }

            ImageView ivLeftBack = ViewBindings.findChildViewById(rootView, R.id.iv_left_back);
            if (ivLeftBack == null) {
                id = R.id.iv_left_back;
                break missingId;
            }

            LinearLayoutCompat llLanguageEn = ViewBindings.findChildViewById(rootView, R.id.ll_language_en);
            if (llLanguageEn == null) {
                id = R.id.ll_language_en;
                break missingId;
            }

            LinearLayoutCompat llLanguageEs = ViewBindings.findChildViewById(rootView, R.id.ll_language_es);
            if (llLanguageEs == null) {
                id = R.id.ll_language_es;
                break missingId;
            }

            RelativeLayout rlLeftBox = ViewBindings.findChildViewById(rootView, R.id.rl_left_box);
            if (rlLeftBox == null) {
                id = R.id.rl_left_box;
                break missingId;
            }

            RelativeLayout rlMainBox = ViewBindings.findChildViewById(rootView, R.id.rl_main_box);
            if (rlMainBox == null) {
                id = R.id.rl_main_box;
                break missingId;
            }

            TextView tvRightText = ViewBindings.findChildViewById(rootView, R.id.tv_right_text);
            if (tvRightText == null) {
                id = R.id.tv_right_text;
                break missingId;
            }

            TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
            if (tvTitle == null) {
                id = R.id.tv_title;
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayoutCompat. A root of another type
            // makes it throw ClassCastException instead of the missing-view error.
            return new ActivityLanguageBinding((LinearLayoutCompat) rootView, ivEn, ivEs, ivLeftBack,
                    llLanguageEn, llLanguageEs, rlLeftBox, rlMainBox, tvRightText, tvTitle);
        }
        // Turns the numeric id into its resource name, in package:id/entry form such as one ending
        // in id/tv_title, so the message names the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
