/*
 * Binds the list_item_section_header layout to typed fields. inflate builds the view tree from
 * that layout and passes its root to bind. bind looks up the divider and the text child by id and
 * wraps them, with the root, in an instance whose fields are final. Callers can either inflate a
 * new tree or bind a view that was already inflated from this layout.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;

public final class ListItemSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView divider;

  @NonNull
  public final CustomTextView itemDismissRessortText;

  private ListItemSectionHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView divider, @NonNull CustomTextView itemDismissRessortText) {
    this.rootView = rootView;
    this.divider = divider;
    this.itemDismissRessortText = itemDismissRessortText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the layout parameters come from the parent
    // while the attach step stays under the explicit check below.
    View root = inflater.inflate(R.layout.list_item_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Running freshly inflated views through bind means both entry points share one set of
    // missing-view checks.
    return bind(root);
  }

  @NonNull
  public static ListItemSectionHeaderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.itemDismissRessortText;
      CustomTextView itemDismissRessortText = ViewBindings.findChildViewById(rootView, id);
      if (itemDismissRessortText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails here with a
      // ClassCastException, not with the missing-view message.
      return new ListItemSectionHeaderBinding((ConstraintLayout) rootView, divider,
          itemDismissRessortText);
    }
    // getResourceName turns the numeric id into its resource name, so the message shows a readable
    // id such as the divider's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
