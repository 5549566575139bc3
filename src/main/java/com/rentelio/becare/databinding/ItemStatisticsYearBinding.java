/*
 * Wraps the item_statistics_year layout and exposes its horizontal progress bar, size container
 * and two text views as final fields. Both inflate overloads end in bind. bind looks up each
 * required child by id and either builds the binding or throws an exception naming the first
 * absent view. Callers then read the fields directly and use getRoot as the item's view.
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

public final class ItemStatisticsYearBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar horizontalProgressBar;

  @NonNull
  public final LinearLayoutCompat llSize;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvTitle;

  private ItemStatisticsYearBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar horizontalProgressBar, @NonNull LinearLayoutCompat llSize,
      @NonNull TextView tvSize, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.horizontalProgressBar = horizontalProgressBar;
    this.llSize = llSize;
    this.tvSize = tvSize;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatisticsYearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatisticsYearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false, even when a parent is given, lets the parent supply
    // layout params while the returned view stays the layout's own root, which bind then casts.
    View root = inflater.inflate(R.layout.item_statistics_year, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatisticsYearBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The checks run in field order, so if both ll_size and tv_size are absent the message names
    // ll_size, the one checked first.
    missingId: {
      id = R.id.horizontalProgressBar;
      ProgressBar horizontalProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (horizontalProgressBar == null) {
        break missingId;
      }

      id = R.id.ll_size;
      LinearLayoutCompat llSize = ViewBindings.findChildViewById(rootView, id);
      if (llSize == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout, so bind
      // only accepts this layout's root.
      return new ItemStatisticsYearBinding((ConstraintLayout) rootView, horizontalProgressBar,
          llSize, tvSize, tvTitle);
    }
    // This line is reached only through a break, so id holds the id of the lookup that failed;
    // getResourceName turns it into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
