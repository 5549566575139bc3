/*
 * Binds the act_control_status layout. inflate builds the view tree from that layout resource.
 * bind looks up each required child by id and wraps them all in one immutable holder whose public
 * final fields give typed access. The root must be a LinearLayoutCompat and every looked-up child
 * must be present, or bind throws before any instance exists. The same class also binds two nested
 * copies of this layout inside the control screen, and each copy is scoped to its own subtree.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class ActControlStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clTimeContainer;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivPower;

  @NonNull
  public final LinearLayoutCompat llConnecting;

  @NonNull
  public final LinearLayoutCompat llEdit;

  @NonNull
  public final LinearLayoutCompat llOffline;

  @NonNull
  public final LinearLayoutCompat llPowerBox;

  @NonNull
  public final LinearLayoutCompat llTop;

  /**
   * Not looked up by id: bind fills it with the root view itself, so main and getRoot() return the
   * same LinearLayoutCompat.
   */
  @NonNull
  public final LinearLayoutCompat main;

  @NonNull
  public final ProgressBar pbCheckupdating;

  @NonNull
  public final TextView tvLr;

  @NonNull
  public final TextView tvMode;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOffline;

  @NonNull
  public final TextView tvTimeDivider;

  @NonNull
  public final TextView tvTimeMinutes;

  @NonNull
  public final TextView tvTimeSeconds;

  /**
   * Private, so bind is the only way to build an instance; it receives every view already found
   * and non-null, and only stores them.
   */
  private ActControlStatusBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clTimeContainer, @NonNull ImageView ivAdd,
      @NonNull ImageView ivHelp, @NonNull ImageView ivIcon, @NonNull ImageView ivPower,
      @NonNull LinearLayoutCompat llConnecting, @NonNull LinearLayoutCompat llEdit,
      @NonNull LinearLayoutCompat llOffline, @NonNull LinearLayoutCompat llPowerBox,
      @NonNull LinearLayoutCompat llTop, @NonNull LinearLayoutCompat main,
      @NonNull ProgressBar pbCheckupdating, @NonNull TextView tvLr, @NonNull TextView tvMode,
      @NonNull TextView tvName, @NonNull TextView tvOffline, @NonNull TextView tvTimeDivider,
      @NonNull TextView tvTimeMinutes, @NonNull TextView tvTimeSeconds) {
    this.rootView = rootView;
    this.clTimeContainer = clTimeContainer;
    this.ivAdd = ivAdd;
    this.ivHelp = ivHelp;
    this.ivIcon = ivIcon;
    this.ivPower = ivPower;
    this.llConnecting = llConnecting;
    this.llEdit = llEdit;
    this.llOffline = llOffline;
    this.llPowerBox = llPowerBox;
    this.llTop = llTop;
    this.main = main;
    this.pbCheckupdating = pbCheckupdating;
    this.tvLr = tvLr;
    this.tvMode = tvMode;
    this.tvName = tvName;
    this.tvOffline = tvOffline;
    this.tvTimeDivider = tvTimeDivider;
    this.tvTimeMinutes = tvTimeMinutes;
    this.tvTimeSeconds = tvTimeSeconds;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActControlStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActControlStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for that parent
    // without adding the view. Attaching is then done by hand, so bind always receives this
    // layout's own root rather than the parent that inflate would return when attaching.
    View root = inflater.inflate(R.layout.act_control_status, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order and stops at the first one that is absent. For example,
   * if tv_mode is missing, the earlier lookups succeed, id ends as R.id.tv_mode and the exception
   * names that view. Lookups are scoped to views under rootView. A found view whose class differs
   * from its field's type fails the typed assignment with a ClassCastException instead.
   */
  @NonNull
  public static ActControlStatusBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error below names the missing one.
    int id;
    // Labelled block: every failed lookup breaks out of it, skipping the constructor call and
    // landing on the error below; only a complete set of views reaches the return.
    missingId: {
      id = R.id.cl_time_container;
      ConstraintLayout clTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (clTimeContainer == null) {
        break missingId;
      }

      id = R.id.ivAdd;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_help;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_power;
      ImageView ivPower = ViewBindings.findChildViewById(rootView, id);
      if (ivPower == null) {
        break missingId;
      }

      id = R.id.llConnecting;
      LinearLayoutCompat llConnecting = ViewBindings.findChildViewById(rootView, id);
      if (llConnecting == null) {
        break missingId;
      }

      id = R.id.ll_edit;
      LinearLayoutCompat llEdit = ViewBindings.findChildViewById(rootView, id);
      if (llEdit == null) {
        break missingId;
      }

      id = R.id.llOffline;
      LinearLayoutCompat llOffline = ViewBindings.findChildViewById(rootView, id);
      if (llOffline == null) {
        break missingId;
      }

      id = R.id.ll_power_box;
      LinearLayoutCompat llPowerBox = ViewBindings.findChildViewById(rootView, id);
      if (llPowerBox == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayoutCompat llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      // Plain cast with no lookup, so id is left unchanged; if the root is not a
      // LinearLayoutCompat this throws ClassCastException rather than the missing-view error.
      LinearLayoutCompat main = (LinearLayoutCompat) rootView;

      id = R.id.pb_checkupdating;
      ProgressBar pbCheckupdating = ViewBindings.findChildViewById(rootView, id);
      if (pbCheckupdating == null) {
        break missingId;
      }

      id = R.id.tv_lr;
      TextView tvLr = ViewBindings.findChildViewById(rootView, id);
      if (tvLr == null) {
        break missingId;
      }

      id = R.id.tv_mode;
      TextView tvMode = ViewBindings.findChildViewById(rootView, id);
      if (tvMode == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOffline;
      TextView tvOffline = ViewBindings.findChildViewById(rootView, id);
      if (tvOffline == null) {
        break missingId;
      }

      id = R.id.tv_time_divider;
      TextView tvTimeDivider = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeDivider == null) {
        break missingId;
      }

      id = R.id.tv_time_minutes;
      TextView tvTimeMinutes = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeMinutes == null) {
        break missingId;
      }

      id = R.id.tv_time_seconds;
      TextView tvTimeSeconds = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeSeconds == null) {
        break missingId;
      }

      // rootView is cast again here for the private root field, so that field holds the same
      // object as main.
      return new ActControlStatusBinding((LinearLayoutCompat) rootView, clTimeContainer, ivAdd,
          ivHelp, ivIcon, ivPower, llConnecting, llEdit, llOffline, llPowerBox, llTop, main,
          pbCheckupdating, tvLr, tvMode, tvName, tvOffline, tvTimeDivider, tvTimeMinutes,
          tvTimeSeconds);
    }
    // Reached only through a break. getResourceName gives the full name, so the message reads e.g.
    // "Missing required view with ID: com.rentelio.becare:id/tv_mode".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
