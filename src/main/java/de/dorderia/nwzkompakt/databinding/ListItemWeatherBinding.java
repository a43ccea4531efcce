/*
 * Binds the list_item_weather layout, whose root is a ConciergeContainer, to typed fields for its
 * spaces, image, two text views and top body. inflate builds the tree and hands the root to bind.
 * bind finds the six children by id in a fixed order and fails on the first one that is absent.
 * The root object is stored twice, as rootView for getRoot and as the public container field.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.ui.ConciergeContainer;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;

public final class ListItemWeatherBinding implements ViewBinding {
  @NonNull
  private final ConciergeContainer rootView;

  @NonNull
  public final Space conciergeBottomSpace;

  @NonNull
  public final ImageView conciergeImageRight;

  @NonNull
  public final CustomTextView conciergeMainTextBottom;

  @NonNull
  public final CustomTextView conciergeMainTextTop;

  @NonNull
  public final RelativeLayout conciergeTopBody;

  @NonNull
  public final Space conciergeTopSpace;

  /**
   * This is the same object as rootView, exposed publicly under its own name; bind does not look
   * it up as a child.
   */
  @NonNull
  public final ConciergeContainer container;

  private ListItemWeatherBinding(@NonNull ConciergeContainer rootView,
      @NonNull Space conciergeBottomSpace, @NonNull ImageView conciergeImageRight,
      @NonNull CustomTextView conciergeMainTextBottom,
      @NonNull CustomTextView conciergeMainTextTop, @NonNull RelativeLayout conciergeTopBody,
      @NonNull Space conciergeTopSpace, @NonNull ConciergeContainer container) {
    this.rootView = rootView;
    this.conciergeBottomSpace = conciergeBottomSpace;
    this.conciergeImageRight = conciergeImageRight;
    this.conciergeMainTextBottom = conciergeMainTextBottom;
    this.conciergeMainTextTop = conciergeMainTextTop;
    this.conciergeTopBody = conciergeTopBody;
    this.conciergeTopSpace = conciergeTopSpace;
    this.container = container;
  }

  @Override
  @NonNull
  public ConciergeContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, and attaching happens separately below.
    // When attachToParent is false, the caller receives an unattached root.
    View root = inflater.inflate(R.layout.list_item_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWeatherBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // The lookups run in a fixed order, so only the first absent id is reported. For example, if
    // both concierge_top_body and concierge_top_space are missing, the message names
    // concierge_top_body and the later lookup never runs.
    missingId: {
      id = R.id.concierge_bottom_space;
      Space conciergeBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (conciergeBottomSpace == null) {
        break missingId;
      }

      id = R.id.concierge_image_right;
      ImageView conciergeImageRight = ViewBindings.findChildViewById(rootView, id);
      if (conciergeImageRight == null) {
        break missingId;
      }

      id = R.id.concierge_main_text_bottom;
      CustomTextView conciergeMainTextBottom = ViewBindings.findChildViewById(rootView, id);
      if (conciergeMainTextBottom == null) {
        break missingId;
      }

      id = R.id.concierge_main_text_top;
      CustomTextView conciergeMainTextTop = ViewBindings.findChildViewById(rootView, id);
      if (conciergeMainTextTop == null) {
        break missingId;
      }

      id = R.id.concierge_top_body;
      RelativeLayout conciergeTopBody = ViewBindings.findChildViewById(rootView, id);
      if (conciergeTopBody == null) {
        break missingId;
      }

      id = R.id.concierge_top_space;
      Space conciergeTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (conciergeTopSpace == null) {
        break missingId;
      }

      // The container is the root itself, so it has no null check; a root that is not a
      // ConciergeContainer throws a ClassCastException here.
      ConciergeContainer container = (ConciergeContainer) rootView;

      return new ListItemWeatherBinding((ConciergeContainer) rootView, conciergeBottomSpace,
          conciergeImageRight, conciergeMainTextBottom, conciergeMainTextTop, conciergeTopBody,
          conciergeTopSpace, container);
    }
    // The id left in the variable is that of the child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
