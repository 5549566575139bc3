/*
 * Binds the activity_control layout. inflate creates the tree, and bind finds each child by id,
 * including two custom view classes from the app's control package, before building the holder.
 * Three of the looked-up views are roots of included layouts: head is wrapped by
 * LayoutHeadBinding.bind, and the left and right status views are each wrapped by
 * ActControlStatusBinding.bind. Binding this screen therefore also binds those sub-layouts, and a
 * view missing inside them fails the whole call. Callers reach nested views through the fields,
 * for example llStatusLeft.tvName.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;
import com.rentelio.becare.ui.activity.control.view.CustomNestedScrollView;
import com.rentelio.becare.ui.activity.control.view.SwipeCardContainer;

public final class ActivityControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final CardView cvLeftDevice;

  @NonNull
  public final CardView cvRightDevice;

  @NonNull
  public final FrameLayout fStop;

  /**
   * A nested binding object for the view with id head, built by LayoutHeadBinding.bind, rather
   * than the view itself.
   */
  @NonNull
  public final LayoutHeadBinding head;

  @NonNull
  public final ImageButton ibMinus;

  @NonNull
  public final ImageButton ibPay;

  @NonNull
  public final ImageButton ibPlus;

  @NonNull
  public final ImageButton ibShutdown;

  @NonNull
  public final SwipeCardContainer llCardContainer;

  @NonNull
  public final ConstraintLayout llContent;

  @NonNull
  public final LinearLayoutCompat llLevel;

  /**
   * The left and right status panes are separate ActControlStatusBinding instances over two copies
   * of the same layout. Their child ids repeat, but each instance holds only the views found under
   * its own root.
   */
  @NonNull
  public final ActControlStatusBinding llStatusLeft;

  @NonNull
  public final ActControlStatusBinding llStatusRight;

  @NonNull
  public final CustomNestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvGear;

  /**
   * Typed as plain View, so any view class with this id is accepted.
   */
  @NonNull
  public final View vLeftBg;

  @NonNull
  public final View vRightBg;

  /**
   * Private; bind passes in the nested binding objects, not the raw include roots, for head and
   * the two status panes.
   */
  private ActivityControlBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clTop, @NonNull CardView cvLeftDevice,
      @NonNull CardView cvRightDevice, @NonNull FrameLayout fStop, @NonNull LayoutHeadBinding head,
      @NonNull ImageButton ibMinus, @NonNull ImageButton ibPay, @NonNull ImageButton ibPlus,
      @NonNull ImageButton ibShutdown, @NonNull SwipeCardContainer llCardContainer,
      @NonNull ConstraintLayout llContent, @NonNull LinearLayoutCompat llLevel,
      @NonNull ActControlStatusBinding llStatusLeft,
      @NonNull ActControlStatusBinding llStatusRight,
      @NonNull CustomNestedScrollView nestedScrollView, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvGear, @NonNull View vLeftBg, @NonNull View vRightBg) {
    this.rootView = rootView;
    this.clTop = clTop;
    this.cvLeftDevice = cvLeftDevice;
    this.cvRightDevice = cvRightDevice;
    this.fStop = fStop;
    this.head = head;
    this.ibMinus = ibMinus;
    this.ibPay = ibPay;
    this.ibPlus = ibPlus;
    this.ibShutdown = ibShutdown;
    this.llCardContainer = llCardContainer;
    this.llContent = llContent;
    this.llLevel = llLevel;
    this.llStatusLeft = llStatusLeft;
    this.llStatusRight = llStatusRight;
    this.nestedScrollView = nestedScrollView;
    this.recyclerView = recyclerView;
    this.tvGear = tvGear;
    this.vLeftBg = vLeftBg;
    this.vRightBg = vRightBg;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns this layout's root, which bind needs. The
    // optional attach is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every required view and sub-layout is resolved in the order below before the constructor runs,
   * so a partly built binding is never returned. The first missing id in that order is the one
   * reported; for example, if ib_pay is missing, id is R.id.ib_pay when the break happens.
   */
  @NonNull
  public static ActivityControlBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error below names the missing one.
    int id;
    missingId: {
      id = R.id.cl_top;
      ConstraintLayout clTop = ViewBindings.findChildViewById(rootView, id);
      if (clTop == null) {
        break missingId;
      }

      id = R.id.cv_left_device;
      CardView cvLeftDevice = ViewBindings.findChildViewById(rootView, id);
      if (cvLeftDevice == null) {
        break missingId;
      }

      id = R.id.cv_right_device;
      CardView cvRightDevice = ViewBindings.findChildViewById(rootView, id);
      if (cvRightDevice == null) {
        break missingId;
      }

      id = R.id.f_stop;
      FrameLayout fStop = ViewBindings.findChildViewById(rootView, id);
      if (fStop == null) {
        break missingId;
      }

      id = R.id.head;
      // Found as a plain View because it is handed to a nested bind rather than stored directly.
      View head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }
      // Any exception from LayoutHeadBinding.bind propagates straight out of this method; the
      // labelled break and the throw at the end are not involved.
      LayoutHeadBinding binding_head = LayoutHeadBinding.bind(head);

      id = R.id.ib_minus;
      ImageButton ibMinus = ViewBindings.findChildViewById(rootView, id);
      if (ibMinus == null) {
        break missingId;
      }

      id = R.id.ib_pay;
      ImageButton ibPay = ViewBindings.findChildViewById(rootView, id);
      if (ibPay == null) {
        break missingId;
      }

      id = R.id.ib_plus;
      ImageButton ibPlus = ViewBindings.findChildViewById(rootView, id);
      if (ibPlus == null) {
        break missingId;
      }

      id = R.id.ib_shutdown;
      ImageButton ibShutdown = ViewBindings.findChildViewById(rootView, id);
      if (ibShutdown == null) {
        break missingId;
      }

      id = R.id.ll_card_container;
      SwipeCardContainer llCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (llCardContainer == null) {
        break missingId;
      }

      id = R.id.ll_Content;
      ConstraintLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_level;
      LinearLayoutCompat llLevel = ViewBindings.findChildViewById(rootView, id);
      if (llLevel == null) {
        break missingId;
      }

      id = R.id.ll_Status_left;
      View llStatusLeft = ViewBindings.findChildViewById(rootView, id);
      if (llStatusLeft == null) {
        break missingId;
      }
      // ActControlStatusBinding.bind casts its argument to LinearLayoutCompat and requires all of
      // that layout's children under it. A missing inner view raises its own NullPointerException
      // naming the inner id, not ll_Status_left.
      ActControlStatusBinding binding_llStatusLeft = ActControlStatusBinding.bind(llStatusLeft);

      id = R.id.ll_Status_right;
      View llStatusRight = ViewBindings.findChildViewById(rootView, id);
      if (llStatusRight == null) {
        break missingId;
      }
      // Same checks as the left pane, applied independently to the right pane's subtree.
      ActControlStatusBinding binding_llStatusRight = ActControlStatusBinding.bind(llStatusRight);

      id = R.id.nestedScrollView;
      CustomNestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_gear;
      TextView tvGear = ViewBindings.findChildViewById(rootView, id);
      if (tvGear == null) {
        break missingId;
      }

      id = R.id.v_left_bg;
      View vLeftBg = ViewBindings.findChildViewById(rootView, id);
      if (vLeftBg == null) {
        break missingId;
      }

      id = R.id.v_right_bg;
      View vRightBg = ViewBindings.findChildViewById(rootView, id);
      if (vRightBg == null) {
        break missingId;
      }

      // The root cast happens only here, after every lookup and nested bind has succeeded.
      return new ActivityControlBinding((LinearLayoutCompat) rootView, clTop, cvLeftDevice,
          cvRightDevice, fStop, binding_head, ibMinus, ibPay, ibPlus, ibShutdown, llCardContainer,
          llContent, llLevel, binding_llStatusLeft, binding_llStatusRight, nestedScrollView,
          recyclerView, tvGear, vLeftBg, vRightBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
