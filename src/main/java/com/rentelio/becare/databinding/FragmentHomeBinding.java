/*
 * Binds the fragment_home layout: inflate builds it and passes the root to bind, which finds head,
 * clAdd and recyclerView in that order and stores them in a new instance. The head section is
 * wrapped as a LayoutHeadBinding instead of a raw view, and any absent id ends the lookup with a
 * NullPointerException naming that id.
 */
package com.rentelio.becare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rentelio.becare.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * A nested binding for the head section; its views are reached through its own fields.
   */
  @NonNull
  public final LayoutHeadBinding head;

  @NonNull
  public final ConstraintLayout clAdd;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentHomeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LayoutHeadBinding head,
      @NonNull ConstraintLayout clAdd,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.head = head;
    this.clAdd = clAdd;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only provides layout params; a true attachToParent
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The first id not found stops the search: if head is present but clAdd is not, the message
    // names clAdd and recyclerView is never searched.
    missingId: {
      id = R.id.head;
      View head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }
      LayoutHeadBinding binding_head = LayoutHeadBinding.bind(head);

      id = R.id.clAdd;
      ConstraintLayout clAdd = ViewBindings.findChildViewById(rootView, id);
      if (clAdd == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayoutCompat, otherwise the cast throws
      // ClassCastException.
      return new FragmentHomeBinding((LinearLayoutCompat) rootView, binding_head, clAdd, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
