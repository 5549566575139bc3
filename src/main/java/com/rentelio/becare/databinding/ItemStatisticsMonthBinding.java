/*
 * Binds the item_statistics_month layout to fourteen child views: three ProgressBars, two
 * LinearLayoutCompat sections, five TextViews and four plain Views. inflate builds the tree and
 * calls bind, which searches the ids in field order and passes them to the private constructor
 * only after all fourteen are found. The left, right and total groups each have a progress bar, a
 * size text and a v_*_0 view, but this class only holds them and sets no values. Any absent id
 * ends bind with a NullPointerException naming it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class ItemStatisticsMonthBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view bind casts, separate from the llDelete and llEdit sections
   * found below it.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Paired by name with rightProgressBar and totalProgressBar; each is a separate lookup, so all
   * three must exist in the layout.
   */
  @NonNull
  public final ProgressBar leftProgressBar;

  @NonNull
  public final LinearLayoutCompat llDelete;

  @NonNull
  public final LinearLayoutCompat llEdit;

  @NonNull
  public final ProgressBar rightProgressBar;

  @NonNull
  public final ProgressBar totalProgressBar;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvLeftSize;

  @NonNull
  public final TextView tvRightSize;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTotalSize;

  @NonNull
  public final View vDivider;

  /**
   * Held as a plain View like vRight0 and vTotal0; only the View type is required of them.
   */
  @NonNull
  public final View vLeft0;

  @NonNull
  public final View vRight0;

  @NonNull
  public final View vTotal0;

  /**
   * Takes the fourteen children in the same order bind finds them; private so no instance skips
   * those lookups.
   */
  private ItemStatisticsMonthBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ProgressBar leftProgressBar,
      @NonNull LinearLayoutCompat llDelete,
      @NonNull LinearLayoutCompat llEdit,
      @NonNull ProgressBar rightProgressBar,
      @NonNull ProgressBar totalProgressBar,
      @NonNull TextView tvDuration,
      @NonNull TextView tvLeftSize,
      @NonNull TextView tvRightSize,
      @NonNull TextView tvTime,
      @NonNull TextView tvTotalSize,
      @NonNull View vDivider,
      @NonNull View vLeft0,
      @NonNull View vRight0,
      @NonNull View vTotal0) {
    this.rootView = rootView;
    this.leftProgressBar = leftProgressBar;
    this.llDelete = llDelete;
    this.llEdit = llEdit;
    this.rightProgressBar = rightProgressBar;
    this.totalProgressBar = totalProgressBar;
    this.tvDuration = tvDuration;
    this.tvLeftSize = tvLeftSize;
    this.tvRightSize = tvRightSize;
    this.tvTime = tvTime;
    this.tvTotalSize = tvTotalSize;
    this.vDivider = vDivider;
    this.vLeft0 = vLeft0;
    this.vRight0 = vRight0;
    this.vTotal0 = vTotal0;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatisticsMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatisticsMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent lends only layout params; a true attachToParent adds the
    // root to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.item_statistics_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatisticsMonthBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order matters for error reports: the id is set before each search, so if the three progress
    // bars and both sections are found but tv_duration is not, the message names tv_duration and
    // the remaining eight ids are never searched.
    missingId: {
      id = R.id.leftProgressBar;
      ProgressBar leftProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (leftProgressBar == null) {
        break missingId;
      }

      id = R.id.ll_delete;
      LinearLayoutCompat llDelete = ViewBindings.findChildViewById(rootView, id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.ll_edit;
      LinearLayoutCompat llEdit = ViewBindings.findChildViewById(rootView, id);
      if (llEdit == null) {
        break missingId;
      }

      id = R.id.rightProgressBar;
      ProgressBar rightProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rightProgressBar == null) {
        break missingId;
      }

      id = R.id.totalProgressBar;
      ProgressBar totalProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (totalProgressBar == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_left_size;
      TextView tvLeftSize = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftSize == null) {
        break missingId;
      }

      id = R.id.tv_right_size;
      TextView tvRightSize = ViewBindings.findChildViewById(rootView, id);
      if (tvRightSize == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_total_size;
      TextView tvTotalSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSize == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // The three v_*_0 lookups come last, so a layout missing one of them fails only after every
      // text and bar was found.
      id = R.id.v_left_0;
      View vLeft0 = ViewBindings.findChildViewById(rootView, id);
      if (vLeft0 == null) {
        break missingId;
      }

      id = R.id.v_right_0;
      View vRight0 = ViewBindings.findChildViewById(rootView, id);
      if (vRight0 == null) {
        break missingId;
      }

      id = R.id.v_total_0;
      View vTotal0 = ViewBindings.findChildViewById(rootView, id);
      if (vTotal0 == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat for this cast; otherwise it throws
      // ClassCastException.
      return new ItemStatisticsMonthBinding((LinearLayoutCompat) rootView, leftProgressBar, llDelete, llEdit, rightProgressBar, totalProgressBar, tvDuration, tvLeftSize, tvRightSize, tvTime, tvTotalSize, vDivider, vLeft0, vRight0, vTotal0);
    }
    // getResourceName gives the full name of the id left by the break, such as v_total_0 when that
    // is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
