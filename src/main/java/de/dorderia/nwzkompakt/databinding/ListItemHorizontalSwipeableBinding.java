/*
 * Binds list_item_horizontal_swipeable, a RelativeLayout root that wraps one RecyclerView. bind
 * uses the root as the container field and searches only for horizontal_swipeable_recyclerview. If
 * that view is absent, bind throws a NullPointerException carrying its resource name. inflate
 * builds the hierarchy and delegates to bind.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.dorderia.nwzkompakt.R;

public final class ListItemHorizontalSwipeableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same instance as the root returned by getRoot.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RecyclerView horizontalSwipeableRecyclerview;

  private ListItemHorizontalSwipeableBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container,
      @NonNull RecyclerView horizontalSwipeableRecyclerview) {
    this.rootView = rootView;
    this.container = container;
    this.horizontalSwipeableRecyclerview = horizontalSwipeableRecyclerview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHorizontalSwipeableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHorizontalSwipeableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root reaches bind; a true attachToParent needs a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.list_item_horizontal_swipeable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemHorizontalSwipeableBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // findChildViewById never matches the root itself, so the container is the root cast
      // directly; a root of another type throws ClassCastException before the lookup.
      RelativeLayout container = (RelativeLayout) rootView;

      // The single required child, so a failure always reports this id.
      id = R.id.horizontal_swipeable_recyclerview;
      RecyclerView horizontalSwipeableRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSwipeableRecyclerview == null) {
        break missingId;
      }

      return new ListItemHorizontalSwipeableBinding((RelativeLayout) rootView, container,
          horizontalSwipeableRecyclerview);
    }
    // Reached only when the RecyclerView lookup breaks out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
