/*
 * Binds the bottom_sheet_month_picker layout, giving typed access to month and year NumberPickers
 * plus title, OK and close views. Callers inflate through an inflate overload or pass an existing
 * root to bind. bind checks for six children by id in a fixed order and builds the binding only
 * when all of them are present.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;
import com.shawnlin.numberpicker.NumberPicker;

public final class BottomSheetMonthPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * A child row found by id ll_date, not the root itself; the root is held only in rootView.
   */
  @NonNull
  public final LinearLayoutCompat llDate;

  /**
   * Pickers from com.shawnlin.numberpicker; the month and year fields share one class, so each is
   * matched only by its id, never by its type.
   */
  @NonNull
  public final NumberPicker monthPicker;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final NumberPicker yearPicker;

  private BottomSheetMonthPickerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivClose, @NonNull LinearLayoutCompat llDate,
      @NonNull NumberPicker monthPicker, @NonNull TextView tvOk, @NonNull TextView tvTitle,
      @NonNull NumberPicker yearPicker) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.llDate = llDate;
    this.monthPicker = monthPicker;
    this.tvOk = tvOk;
    this.tvTitle = tvTitle;
    this.yearPicker = yearPicker;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMonthPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetMonthPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, which bind needs;
    // attaching is then done by hand if requested.
    View root = inflater.inflate(R.layout.bottom_sheet_month_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMonthPickerBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out of this block to the throw; with ll_date absent, the message ends
    // in com.rentelio.becare:id/ll_date and later ids go unchecked.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_date;
      LinearLayoutCompat llDate = ViewBindings.findChildViewById(rootView, id);
      if (llDate == null) {
        break missingId;
      }

      id = R.id.monthPicker;
      NumberPicker monthPicker = ViewBindings.findChildViewById(rootView, id);
      if (monthPicker == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.yearPicker;
      NumberPicker yearPicker = ViewBindings.findChildViewById(rootView, id);
      if (yearPicker == null) {
        break missingId;
      }

      // Every lookup succeeded; the cast requires a LinearLayoutCompat root.
      return new BottomSheetMonthPickerBinding((LinearLayoutCompat) rootView, ivClose, llDate,
          monthPicker, tvOk, tvTitle, yearPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
