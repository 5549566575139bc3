/*
 * Wraps the view_bottom_tab_bar layout, a ConstraintLayout root holding one LinearLayoutCompat
 * exposed as contentLinear. Both inflate overloads feed the inflated view into bind. bind fails
 * fast with the resource name of contentLinear if that view is missing, and otherwise returns a
 * binding whose getRoot is the ConstraintLayout.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class ViewBottomTabBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat contentLinear;

  private ViewBottomTabBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat contentLinear) {
    this.rootView = rootView;
    this.contentLinear = contentLinear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBottomTabBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBottomTabBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches to the parent directly; the parent only provides layout params, and
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.view_bottom_tab_bar, parent, false);
    // This branch calls addView on parent, so parent must be non-null whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBottomTabBarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With a single required child, the only possible name in the exception is contentLinear's.
    missingId: {
      id = R.id.contentLinear;
      LinearLayoutCompat contentLinear = ViewBindings.findChildViewById(rootView, id);
      if (contentLinear == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the view passed to bind is not a
      // ConstraintLayout.
      return new ViewBottomTabBarBinding((ConstraintLayout) rootView, contentLinear);
    }
    // id was set just before the failed lookup, so its resource name identifies contentLinear.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
