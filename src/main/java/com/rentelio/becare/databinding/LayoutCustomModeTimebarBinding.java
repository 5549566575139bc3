/*
 * Wraps the layout_custom_mode_timebar layout, whose root is a LinearLayoutCompat, and exposes its
 * progress box, its time, bar and mode containers, its progress bar and two time labels. Both
 * inflate overloads delegate to bind. bind resolves every required child in a fixed order and
 * stops at the first gap by throwing with that view's resource name. The root view is stored
 * twice, once behind getRoot and once as llBar.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class LayoutCustomModeTimebarBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clProgressBox;

  @NonNull
  public final LinearLayoutCompat clTime;

  /**
   * Refers to the same object as rootView, so anything done through llBar, such as changing
   * visibility or padding, also acts on the view returned by getRoot.
   */
  @NonNull
  public final LinearLayoutCompat llBar;

  @NonNull
  public final LinearLayoutCompat llMode;

  @NonNull
  public final ProgressBar timeProgressBar;

  @NonNull
  public final TextView tvCustomTime;

  @NonNull
  public final TextView tvCustomTotalTime;

  private LayoutCustomModeTimebarBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clProgressBox, @NonNull LinearLayoutCompat clTime,
      @NonNull LinearLayoutCompat llBar, @NonNull LinearLayoutCompat llMode,
      @NonNull ProgressBar timeProgressBar, @NonNull TextView tvCustomTime,
      @NonNull TextView tvCustomTotalTime) {
    this.rootView = rootView;
    this.clProgressBox = clProgressBox;
    this.clTime = clTime;
    this.llBar = llBar;
    this.llMode = llMode;
    this.timeProgressBar = timeProgressBar;
    this.tvCustomTime = tvCustomTime;
    this.tvCustomTotalTime = tvCustomTotalTime;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomModeTimebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomModeTimebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching, if requested, happens on the next
    // lines, so the returned root is always the inflated layout rather than the parent.
    View root = inflater.inflate(R.layout.layout_custom_mode_timebar, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomModeTimebarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run cl_progress_box, cl_time, ll_mode, time_progressBar, tv_custom_time, then
    // tv_custom_total_time. For example, with cl_time and ll_mode both absent, the exception names
    // cl_time.
    missingId: {
      id = R.id.cl_progress_box;
      ConstraintLayout clProgressBox = ViewBindings.findChildViewById(rootView, id);
      if (clProgressBox == null) {
        break missingId;
      }

      id = R.id.cl_time;
      LinearLayoutCompat clTime = ViewBindings.findChildViewById(rootView, id);
      if (clTime == null) {
        break missingId;
      }

      // ll_bar is the root view itself, so it is obtained by casting instead of by lookup and can
      // never raise the missing-view exception. A root of another type throws ClassCastException
      // here, before ll_mode or any later id is checked.
      LinearLayoutCompat llBar = (LinearLayoutCompat) rootView;

      id = R.id.ll_mode;
      LinearLayoutCompat llMode = ViewBindings.findChildViewById(rootView, id);
      if (llMode == null) {
        break missingId;
      }

      id = R.id.time_progressBar;
      ProgressBar timeProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (timeProgressBar == null) {
        break missingId;
      }

      id = R.id.tv_custom_time;
      TextView tvCustomTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomTime == null) {
        break missingId;
      }

      id = R.id.tv_custom_total_time;
      TextView tvCustomTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomTotalTime == null) {
        break missingId;
      }

      return new LayoutCustomModeTimebarBinding((LinearLayoutCompat) rootView, clProgressBox, clTime,
          llBar, llMode, timeProgressBar, tvCustomTime, tvCustomTotalTime);
    }
    // id still holds the failed lookup's id, because each break happens right after its
    // assignment; its resource name makes the message identify the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
