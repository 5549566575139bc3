/*
 * Binds the bottom_sheet_single_picker layout: one NumberPicker with title, OK and close views
 * under a LinearLayoutCompat root. Both inflate overloads inflate the layout and then call bind,
 * which resolves each child by id and fails with an exception naming the first missing one.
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

public final class BottomSheetSinglePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * Single picker from com.shawnlin.numberpicker, found by id timePicker.
   */
  @NonNull
  public final NumberPicker timePicker;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvTitle;

  private BottomSheetSinglePickerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivClose, @NonNull NumberPicker timePicker, @NonNull TextView tvOk,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.timePicker = timePicker;
    this.tvOk = tvOk;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSinglePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSinglePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate from returning parent; parent must be non-null when attachToParent is
    // true, since it is then used to add the view.
    View root = inflater.inflate(R.layout.bottom_sheet_single_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetSinglePickerBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break reaches the throw with the id of the missing
    // view; a missing tvOk, for example, gives com.rentelio.becare:id/tvOk.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.timePicker;
      NumberPicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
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

      // Reached only after all four lookups return non-null; the root cast fails with
      // ClassCastException for any other root class.
      return new BottomSheetSinglePickerBinding((LinearLayoutCompat) rootView, ivClose, timePicker,
          tvOk, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
