/*
 * Binds the location layout, either by inflating it or by taking an existing root. It then looks
 * up the one required text child. If that child is missing, it throws at once, so a returned
 * binding never holds a null field.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;

/**
 * Holds the views of include_item_location: the location line of a teaser (in the top-10 list
 * the rank).
 */
public final class IncludeItemLocationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomTextView location;

  private IncludeItemLocationBinding(@NonNull FrameLayout rootView, @NonNull CustomTextView location) {
    this.rootView = rootView;
    this.location = location;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeItemLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to resolve against, so the caller
    // must give the view layout params when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeItemLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached, so the parent only lends its layout params.
    // Attaching, when asked for, is a separate addView.
    View root = inflater.inflate(R.layout.include_item_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeItemLocationBinding bind(@NonNull View rootView) {
    int id = R.id.location;
    // Looks the id up below the root. A null result means the layout holds no such view.
    CustomTextView location = ViewBindings.findChildViewById(rootView, id);
    if (location == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException when the given root is not a FrameLayout.
    return new IncludeItemLocationBinding((FrameLayout) rootView, location);
  }
}
