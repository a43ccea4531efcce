/*
 * Binds the plus badge layout. Its root is itself the only view, so binding is just a null check
 * and a cast, with no child lookup.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.dorderia.nwzkompakt.R;

/**
 * Holds the views of include_item_plus: the badge of a plus article, a single image.
 */
public final class IncludeItemPlusBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private IncludeItemPlusBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeItemPlusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeItemPlusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only lends layout params. Attaching is a separate step.
    View root = inflater.inflate(R.layout.include_item_plus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeItemPlusBinding bind(@NonNull View rootView) {
    // An explicit null check, since no child lookup runs that would fail on a bad root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException when the view is not an ImageView.
    return new IncludeItemPlusBinding((ImageView) rootView);
  }
}
