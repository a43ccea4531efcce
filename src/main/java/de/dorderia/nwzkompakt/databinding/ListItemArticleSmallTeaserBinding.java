/*
 * Binds the list_item_article_small_teaser layout, a RelativeLayout card that embeds three
 * included layouts and an overlay FrameLayout. Three of its five fields are nested bindings: bind
 * finds each included view by id and passes it to that layout's own bind. The articleCard field is
 * the root itself, not a separate child. inflate builds the hierarchy and delegates to bind, and
 * the object does not change once it is built.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.dorderia.nwzkompakt.R;

public final class ListItemArticleSmallTeaserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object that getRoot() returns; bind takes it from the root instead of searching for
   * it.
   */
  @NonNull
  public final RelativeLayout articleCard;

  @NonNull
  public final IncludeItemMiniteaserBinding articleCardItemMiniteaser;

  @NonNull
  public final IncludeItemLocationBinding includeItemLocation;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final IncludeItemPlusBinding plusarticleholder;

  private ListItemArticleSmallTeaserBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout articleCard,
      @NonNull IncludeItemMiniteaserBinding articleCardItemMiniteaser,
      @NonNull IncludeItemLocationBinding includeItemLocation, @NonNull FrameLayout overlay,
      @NonNull IncludeItemPlusBinding plusarticleholder) {
    this.rootView = rootView;
    this.articleCard = articleCard;
    this.articleCardItemMiniteaser = articleCardItemMiniteaser;
    this.includeItemLocation = includeItemLocation;
    this.overlay = overlay;
    this.plusarticleholder = plusarticleholder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemArticleSmallTeaserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemArticleSmallTeaserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, reaches bind; addView below
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_article_small_teaser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemArticleSmallTeaserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches only below the root, never the root itself, so the
      // root's own view is taken by cast. A root that is not a RelativeLayout throws
      // ClassCastException here, before any lookup.
      RelativeLayout articleCard = (RelativeLayout) rootView;

      id = R.id.articleCardItemMiniteaser;
      View articleCardItemMiniteaser = ViewBindings.findChildViewById(rootView, id);
      if (articleCardItemMiniteaser == null) {
        break missingId;
      }
      // The miniteaser's own six children are checked inside IncludeItemMiniteaserBinding.bind,
      // which throws a NullPointerException naming the inner id if one is absent.
      IncludeItemMiniteaserBinding articleCardItemMiniteaserBinding = IncludeItemMiniteaserBinding.bind(articleCardItemMiniteaser);

      id = R.id.includeItemLocation;
      View includeItemLocation = ViewBindings.findChildViewById(rootView, id);
      if (includeItemLocation == null) {
        break missingId;
      }
      IncludeItemLocationBinding includeItemLocationBinding = IncludeItemLocationBinding.bind(includeItemLocation);

      id = R.id.overlay;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.plusarticleholder;
      View plusarticleholder = ViewBindings.findChildViewById(rootView, id);
      if (plusarticleholder == null) {
        break missingId;
      }
      IncludeItemPlusBinding plusarticleholderBinding = IncludeItemPlusBinding.bind(plusarticleholder);

      // rootView and articleCard are passed as the same instance.
      return new ListItemArticleSmallTeaserBinding((RelativeLayout) rootView, articleCard,
          articleCardItemMiniteaserBinding, includeItemLocationBinding, overlay,
          plusarticleholderBinding);
    }
    // Only a break reaches this line; id still holds the last id tried, which is the one that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
