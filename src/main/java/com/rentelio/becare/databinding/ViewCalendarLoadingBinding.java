/*
 * Wraps the view_calendar_loading layout, whose root is a LinearLayout. The binding exposes no
 * child views, only getRoot, so bind does nothing beyond checking and casting the given root.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.rentelio.becare.R;

public final class ViewCalendarLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewCalendarLoadingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCalendarLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCalendarLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, so the returned root
    // is the inflated LinearLayout.
    View root = inflater.inflate(R.layout.view_calendar_loading, parent, false);
    // A null parent with attachToParent true throws NullPointerException in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCalendarLoadingBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would reject a null argument, because casting null
    // succeeds. This check stops a binding from holding a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than LinearLayout throws ClassCastException.
    return new ViewCalendarLoadingBinding((LinearLayout) rootView);
  }
}
