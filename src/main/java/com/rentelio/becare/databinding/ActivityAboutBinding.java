/*
 * Binds the activity_about layout into a holder of its nine typed child views plus the
 * LinearLayoutCompat root. It follows the inflate-then-bind path: inflate creates the tree from
 * the layout resource, and bind finds each child by id and either builds the holder or throws for
 * the first missing view. No field aliases the root, so the root is reachable only through
 * getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayoutCompat llAbout;

  @NonNull
  public final LinearLayoutCompat llAppInfoAppUp;

  @NonNull
  public final LinearLayoutCompat llAppInfoSupport;

  @NonNull
  public final LinearLayoutCompat llAppInfoUse;

  @NonNull
  public final LinearLayoutCompat llAppInfoUser;

  @NonNull
  public final LinearLayoutCompat llLanguage;

  @NonNull
  public final ProgressBar pbCheckupdating;

  @NonNull
  public final TextView tvAppInfoCode;

  /**
   * Only bind calls this private constructor, after confirming each argument is present.
   */
  private ActivityAboutBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView ivArrow,
      @NonNull LinearLayoutCompat llAbout, @NonNull LinearLayoutCompat llAppInfoAppUp,
      @NonNull LinearLayoutCompat llAppInfoSupport, @NonNull LinearLayoutCompat llAppInfoUse,
      @NonNull LinearLayoutCompat llAppInfoUser, @NonNull LinearLayoutCompat llLanguage,
      @NonNull ProgressBar pbCheckupdating, @NonNull TextView tvAppInfoCode) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.llAbout = llAbout;
    this.llAppInfoAppUp = llAppInfoAppUp;
    this.llAppInfoSupport = llAppInfoSupport;
    this.llAppInfoUse = llAppInfoUse;
    this.llAppInfoUser = llAppInfoUser;
    this.llLanguage = llLanguage;
    this.pbCheckupdating = pbCheckupdating;
    this.tvAppInfoCode = tvAppInfoCode;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the result is a detached root with no layout params taken from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root. When
    // attachToParent is true the root is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order from iv_arrow to tv_appInfo_code, so when several views are
   * missing only the earliest one is reported. A view with a matching id but another class fails
   * with ClassCastException instead.
   */
  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error below names the missing one.
    int id;
    // A break from any failed check jumps past the return to the throw.
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ll_about;
      LinearLayoutCompat llAbout = ViewBindings.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.ll_appInfo_appUp;
      LinearLayoutCompat llAppInfoAppUp = ViewBindings.findChildViewById(rootView, id);
      if (llAppInfoAppUp == null) {
        break missingId;
      }

      id = R.id.ll_appInfo_support;
      LinearLayoutCompat llAppInfoSupport = ViewBindings.findChildViewById(rootView, id);
      if (llAppInfoSupport == null) {
        break missingId;
      }

      id = R.id.ll_appInfo_use;
      LinearLayoutCompat llAppInfoUse = ViewBindings.findChildViewById(rootView, id);
      if (llAppInfoUse == null) {
        break missingId;
      }

      id = R.id.ll_appInfo_user;
      LinearLayoutCompat llAppInfoUser = ViewBindings.findChildViewById(rootView, id);
      if (llAppInfoUser == null) {
        break missingId;
      }

      id = R.id.ll_language;
      LinearLayoutCompat llLanguage = ViewBindings.findChildViewById(rootView, id);
      if (llLanguage == null) {
        break missingId;
      }

      id = R.id.pb_checkupdating;
      ProgressBar pbCheckupdating = ViewBindings.findChildViewById(rootView, id);
      if (pbCheckupdating == null) {
        break missingId;
      }

      id = R.id.tv_appInfo_code;
      TextView tvAppInfoCode = ViewBindings.findChildViewById(rootView, id);
      if (tvAppInfoCode == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayoutCompat. No earlier step checks this, so a
      // root of another type fails only here, after all child lookups have succeeded.
      return new ActivityAboutBinding((LinearLayoutCompat) rootView, ivArrow, llAbout,
          llAppInfoAppUp, llAppInfoSupport, llAppInfoUse, llAppInfoUser, llLanguage, pbCheckupdating,
          tvAppInfoCode);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message, for
    // example a name ending in :id/ll_language.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
