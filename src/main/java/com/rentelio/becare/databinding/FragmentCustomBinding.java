/*
 * Binds the fragment_custom layout to typed references. inflate builds the view tree from
 * R.layout.fragment_custom and hands its root to bind, which looks up each required child id in a
 * fixed order and passes the results to the private constructor. The two sections leftContent and
 * rightContent are wrapped in their own CustomContentBinding objects rather than held as plain
 * views. An instance only stores the references taken during bind, so callers reach views through
 * its public final fields and the root through getRoot. A layout that lacks any listed id, or
 * whose root is not a LinearLayoutCompat, cannot produce an instance.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class FragmentCustomBinding implements ViewBinding {
  /**
   * Kept private so the root is reached only through getRoot, which returns it as a
   * LinearLayoutCompat rather than the plain View type of the interface.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clHeader;

  /**
   * Holds a nested binding, not a view; its own fields give access to the views inside the
   * leftContent section, and rightContent works the same way.
   */
  @NonNull
  public final CustomContentBinding leftContent;

  @NonNull
  public final LinearLayoutCompat llEditName;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final CustomContentBinding rightContent;

  @NonNull
  public final TextView rowLeftTitle;

  @NonNull
  public final TextView rowRightTitle;

  @NonNull
  public final TextView runText;

  @NonNull
  public final TextView saveText;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private FragmentCustomBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clHeader,
      @NonNull CustomContentBinding leftContent,
      @NonNull LinearLayoutCompat llEditName,
      @NonNull NestedScrollView nestedScrollView,
      @NonNull CustomContentBinding rightContent,
      @NonNull TextView rowLeftTitle,
      @NonNull TextView rowRightTitle,
      @NonNull TextView runText,
      @NonNull TextView saveText,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clHeader = clHeader;
    this.leftContent = leftContent;
    this.llEditName = llEditName;
    this.nestedScrollView = nestedScrollView;
    this.rightContent = rightContent;
    this.rowLeftTitle = rowLeftTitle;
    this.rowRightTitle = rowRightTitle;
    this.runText = runText;
    this.saveText = saveText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater cannot take layout params from a container, so the root keeps
    // the layout's own values and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent still supplies layout
    // params; the attaching happens in the next step. A true attachToParent needs a non-null
    // parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup stores its id before searching, so on a break id names the view that was missing
    // and the views after it are not searched. For example, if clHeader and leftContent are found
    // but llEditName is absent, the exception names llEditName.
    missingId: {
      id = R.id.clHeader;
      ConstraintLayout clHeader = ViewBindings.findChildViewById(rootView, id);
      if (clHeader == null) {
        break missingId;
      }

      id = R.id.leftContent;
      View leftContent = ViewBindings.findChildViewById(rootView, id);
      if (leftContent == null) {
        break missingId;
      }
      // The nested bind runs as soon as the section view is found and before llEditName is looked
      // up, so a failure inside the section surfaces ahead of any later missing id.
      CustomContentBinding binding_leftContent = CustomContentBinding.bind(leftContent);

      id = R.id.llEditName;
      LinearLayoutCompat llEditName = ViewBindings.findChildViewById(rootView, id);
      if (llEditName == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.rightContent;
      View rightContent = ViewBindings.findChildViewById(rootView, id);
      if (rightContent == null) {
        break missingId;
      }
      CustomContentBinding binding_rightContent = CustomContentBinding.bind(rightContent);

      id = R.id.rowLeftTitle;
      TextView rowLeftTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowLeftTitle == null) {
        break missingId;
      }

      id = R.id.rowRightTitle;
      TextView rowRightTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowRightTitle == null) {
        break missingId;
      }

      id = R.id.runText;
      TextView runText = ViewBindings.findChildViewById(rootView, id);
      if (runText == null) {
        break missingId;
      }

      id = R.id.saveText;
      TextView saveText = ViewBindings.findChildViewById(rootView, id);
      if (saveText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayoutCompat; any other root type throws
      // ClassCastException here.
      return new FragmentCustomBinding((LinearLayoutCompat) rootView, clHeader, binding_leftContent, llEditName, nestedScrollView, binding_rightContent, rowLeftTitle, rowRightTitle, runText, saveText, tvTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
