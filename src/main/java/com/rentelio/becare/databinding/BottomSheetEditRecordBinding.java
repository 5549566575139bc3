/*
 * Wraps the bottom_sheet_edit_record layout so callers get typed references to its date, duration
 * and end-time pickers, two text inputs, arrows, rows and title, OK and close views instead of
 * calling findViewById. Callers either inflate the layout through one of the inflate overloads or
 * hand an already inflated root to bind. Both paths end in bind, which looks up every child by id
 * in a fixed order and builds the instance. All references are final and set at construction, and
 * the root must be a LinearLayoutCompat.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;
import com.shawnlin.numberpicker.NumberPicker;

/**
 * Holds only view references; it adds no listeners or state of its own.
 */
public final class BottomSheetEditRecordBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot; bind sets it to the same object as llMain.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Day, month and year pickers for the date; these and the other NumberPicker fields come from
   * the com.shawnlin.numberpicker library, not android.widget.
   */
  @NonNull
  public final NumberPicker dateDayPicker;

  @NonNull
  public final NumberPicker dateMonthPicker;

  @NonNull
  public final NumberPicker dateYearPicker;

  /**
   * Minutes and seconds pickers for the duration.
   */
  @NonNull
  public final NumberPicker durationMinutesTimePicker;

  @NonNull
  public final NumberPicker durationSecondsTimePicker;

  /**
   * Three pickers for the end time: endTimeApmPicker here, then hour and minutes.
   */
  @NonNull
  public final NumberPicker endTimeApmPicker;

  @NonNull
  public final NumberPicker endTimeHourPicker;

  @NonNull
  public final NumberPicker endTimeMinutesPicker;

  @NonNull
  public final EditText etLeft;

  @NonNull
  public final EditText etRight;

  @NonNull
  public final FrameLayout flDurationP;

  /**
   * Typed LinearLayoutCompat, unlike flDurationP, so the view with id fl_end_time_p must be of
   * that class.
   */
  @NonNull
  public final LinearLayoutCompat flEndTimeP;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivDateArrow;

  @NonNull
  public final ImageView ivDurationArrow;

  @NonNull
  public final ImageView ivEndArrow;

  @NonNull
  public final LinearLayoutCompat llDate;

  @NonNull
  public final LinearLayoutCompat llDateP;

  @NonNull
  public final LinearLayoutCompat llDuration;

  @NonNull
  public final LinearLayoutCompat llEndTime;

  /**
   * Not looked up by id: bind assigns the root itself, so llMain and getRoot() return the same
   * view.
   */
  @NonNull
  public final LinearLayoutCompat llMain;

  @NonNull
  public final TextView tvDateValue;

  @NonNull
  public final TextView tvDurationValue;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private BottomSheetEditRecordBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull NumberPicker dateDayPicker, @NonNull NumberPicker dateMonthPicker,
      @NonNull NumberPicker dateYearPicker, @NonNull NumberPicker durationMinutesTimePicker,
      @NonNull NumberPicker durationSecondsTimePicker, @NonNull NumberPicker endTimeApmPicker,
      @NonNull NumberPicker endTimeHourPicker, @NonNull NumberPicker endTimeMinutesPicker,
      @NonNull EditText etLeft, @NonNull EditText etRight, @NonNull FrameLayout flDurationP,
      @NonNull LinearLayoutCompat flEndTimeP, @NonNull ImageView ivClose,
      @NonNull ImageView ivDateArrow, @NonNull ImageView ivDurationArrow,
      @NonNull ImageView ivEndArrow, @NonNull LinearLayoutCompat llDate,
      @NonNull LinearLayoutCompat llDateP, @NonNull LinearLayoutCompat llDuration,
      @NonNull LinearLayoutCompat llEndTime, @NonNull LinearLayoutCompat llMain,
      @NonNull TextView tvDateValue, @NonNull TextView tvDurationValue, @NonNull TextView tvEndTime,
      @NonNull TextView tvOk, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dateDayPicker = dateDayPicker;
    this.dateMonthPicker = dateMonthPicker;
    this.dateYearPicker = dateYearPicker;
    this.durationMinutesTimePicker = durationMinutesTimePicker;
    this.durationSecondsTimePicker = durationSecondsTimePicker;
    this.endTimeApmPicker = endTimeApmPicker;
    this.endTimeHourPicker = endTimeHourPicker;
    this.endTimeMinutesPicker = endTimeMinutesPicker;
    this.etLeft = etLeft;
    this.etRight = etRight;
    this.flDurationP = flDurationP;
    this.flEndTimeP = flEndTimeP;
    this.ivClose = ivClose;
    this.ivDateArrow = ivDateArrow;
    this.ivDurationArrow = ivDurationArrow;
    this.ivEndArrow = ivEndArrow;
    this.llDate = llDate;
    this.llDateP = llDateP;
    this.llDuration = llDuration;
    this.llEndTime = llEndTime;
    this.llMain = llMain;
    this.tvDateValue = tvDateValue;
    this.tvDurationValue = tvDurationValue;
    this.tvEndTime = tvEndTime;
    this.tvOk = tvOk;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the layout's root element have no parent
   * LayoutParams to apply and are dropped.
   */
  @NonNull
  public static BottomSheetEditRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetEditRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent, while a non-null parent still supplies matching LayoutParams.
    View root = inflater.inflate(R.layout.bottom_sheet_edit_record, parent, false);
    // Attaching is done by hand after inflating; parent must be non-null whenever attachToParent
    // is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // Takes the same lookup path as a caller who inflated the view elsewhere.
    return bind(root);
  }

  @NonNull
  public static BottomSheetEditRecordBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and landing on the
    // throw below; lookups run in field order and stop at the first miss.
    missingId: {
      id = R.id.date_day_picker;
      // findChildViewById searches rootView's descendants; null means no view has this id, and a
      // found view is cast to the declared type.
      NumberPicker dateDayPicker = ViewBindings.findChildViewById(rootView, id);
      if (dateDayPicker == null) {
        break missingId;
      }

      id = R.id.date_month_picker;
      NumberPicker dateMonthPicker = ViewBindings.findChildViewById(rootView, id);
      if (dateMonthPicker == null) {
        break missingId;
      }

      id = R.id.date_year_picker;
      NumberPicker dateYearPicker = ViewBindings.findChildViewById(rootView, id);
      if (dateYearPicker == null) {
        break missingId;
      }

      id = R.id.duration_minutes_time_picker;
      NumberPicker durationMinutesTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (durationMinutesTimePicker == null) {
        break missingId;
      }

      id = R.id.duration_seconds_time_picker;
      NumberPicker durationSecondsTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (durationSecondsTimePicker == null) {
        break missingId;
      }

      id = R.id.end_time_apm_picker;
      NumberPicker endTimeApmPicker = ViewBindings.findChildViewById(rootView, id);
      if (endTimeApmPicker == null) {
        break missingId;
      }

      id = R.id.end_time_hour_picker;
      NumberPicker endTimeHourPicker = ViewBindings.findChildViewById(rootView, id);
      if (endTimeHourPicker == null) {
        break missingId;
      }

      id = R.id.end_time_minutes_picker;
      NumberPicker endTimeMinutesPicker = ViewBindings.findChildViewById(rootView, id);
      if (endTimeMinutesPicker == null) {
        break missingId;
      }

      id = R.id.et_left;
      EditText etLeft = ViewBindings.findChildViewById(rootView, id);
      if (etLeft == null) {
        break missingId;
      }

      id = R.id.et_right;
      EditText etRight = ViewBindings.findChildViewById(rootView, id);
      if (etRight == null) {
        break missingId;
      }

      id = R.id.fl_duration_p;
      FrameLayout flDurationP = ViewBindings.findChildViewById(rootView, id);
      if (flDurationP == null) {
        break missingId;
      }

      id = R.id.fl_end_time_p;
      LinearLayoutCompat flEndTimeP = ViewBindings.findChildViewById(rootView, id);
      if (flEndTimeP == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_date_arrow;
      ImageView ivDateArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivDateArrow == null) {
        break missingId;
      }

      id = R.id.iv_duration_arrow;
      ImageView ivDurationArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivDurationArrow == null) {
        break missingId;
      }

      id = R.id.iv_end_arrow;
      ImageView ivEndArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivEndArrow == null) {
        break missingId;
      }

      id = R.id.ll_date;
      LinearLayoutCompat llDate = ViewBindings.findChildViewById(rootView, id);
      if (llDate == null) {
        break missingId;
      }

      id = R.id.ll_date_p;
      LinearLayoutCompat llDateP = ViewBindings.findChildViewById(rootView, id);
      if (llDateP == null) {
        break missingId;
      }

      id = R.id.ll_duration;
      LinearLayoutCompat llDuration = ViewBindings.findChildViewById(rootView, id);
      if (llDuration == null) {
        break missingId;
      }

      id = R.id.ll_end_time;
      LinearLayoutCompat llEndTime = ViewBindings.findChildViewById(rootView, id);
      if (llEndTime == null) {
        break missingId;
      }

      // The root is not searched for as its own child, so it is cast directly; a root that is not
      // a LinearLayoutCompat throws ClassCastException here.
      LinearLayoutCompat llMain = (LinearLayoutCompat) rootView;

      id = R.id.tv_date_value;
      TextView tvDateValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDateValue == null) {
        break missingId;
      }

      id = R.id.tv_duration_value;
      TextView tvDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationValue == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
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

      // Reached only when all 25 lookups found a view; the root is passed twice, once as rootView
      // and once as llMain.
      return new BottomSheetEditRecordBinding((LinearLayoutCompat) rootView, dateDayPicker,
          dateMonthPicker, dateYearPicker, durationMinutesTimePicker, durationSecondsTimePicker,
          endTimeApmPicker, endTimeHourPicker, endTimeMinutesPicker, etLeft, etRight, flDurationP,
          flEndTimeP, ivClose, ivDateArrow, ivDurationArrow, ivEndArrow, llDate, llDateP, llDuration,
          llEndTime, llMain, tvDateValue, tvDurationValue, tvEndTime, tvOk, tvTitle);
    }
    // getResourceName gives package:type/entry form, so a missing et_right yields
    // com.rentelio.becare:id/et_right; it throws Resources.NotFoundException if the id has no
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing view; later ids are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
