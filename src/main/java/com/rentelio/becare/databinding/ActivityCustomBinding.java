/*
 * Binds the activity_custom layout. inflate creates the tree from the layout resource, and bind
 * gathers the header binding, the LinearLayoutCompat at ll_tab, three text views and a ViewPager2
 * into one holder. The main field is the root itself, obtained by a cast rather than by id.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.rentelio.becare.R;

public final class ActivityCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Nested binding created by LayoutHeadBinding.bind on the view with id head.
   */
  @NonNull
  public final LayoutHeadBinding head;

  @NonNull
  public final LinearLayoutCompat llTab;

  /**
   * Same object as the private root; both come from the one rootView.
   */
  @NonNull
  public final LinearLayoutCompat main;

  @NonNull
  public final TextView tvCustom1;

  @NonNull
  public final TextView tvCustom2;

  @NonNull
  public final TextView tvCustom3;

  @NonNull
  public final ViewPager2 vp2;

  private ActivityCustomBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LayoutHeadBinding head, @NonNull LinearLayoutCompat llTab,
      @NonNull LinearLayoutCompat main, @NonNull TextView tvCustom1, @NonNull TextView tvCustom2,
      @NonNull TextView tvCustom3, @NonNull ViewPager2 vp2) {
    this.rootView = rootView;
    this.head = head;
    this.llTab = llTab;
    this.main = main;
    this.tvCustom1 = tvCustom1;
    this.tvCustom2 = tvCustom2;
    this.tvCustom3 = tvCustom3;
    this.vp2 = vp2;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as this layout's root. The later
    // addView, run only when attachToParent is true, needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in this order: head, ll_tab, the three text views, then vp2. The first absent one
   * is named in the exception, and any exception from the nested header bind propagates unchanged.
   */
  @NonNull
  public static ActivityCustomBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error below names the missing one.
    int id;
    missingId: {
      id = R.id.head;
      View head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }
      LayoutHeadBinding binding_head = LayoutHeadBinding.bind(head);

      id = R.id.ll_tab;
      LinearLayoutCompat llTab = ViewBindings.findChildViewById(rootView, id);
      if (llTab == null) {
        break missingId;
      }

      // Cast without lookup: a root of another class throws ClassCastException here, after head
      // and ll_tab were already found.
      LinearLayoutCompat main = (LinearLayoutCompat) rootView;

      id = R.id.tv_custom1;
      TextView tvCustom1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCustom1 == null) {
        break missingId;
      }

      id = R.id.tv_custom2;
      TextView tvCustom2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCustom2 == null) {
        break missingId;
      }

      id = R.id.tv_custom3;
      TextView tvCustom3 = ViewBindings.findChildViewById(rootView, id);
      if (tvCustom3 == null) {
        break missingId;
      }

      id = R.id.vp2;
      ViewPager2 vp2 = ViewBindings.findChildViewById(rootView, id);
      if (vp2 == null) {
        break missingId;
      }

      return new ActivityCustomBinding((LinearLayoutCompat) rootView, binding_head, llTab, main,
          tvCustom1, tvCustom2, tvCustom3, vp2);
    }
    // Converts the failed id to its resource entry name, such as one ending in id/vp2, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
