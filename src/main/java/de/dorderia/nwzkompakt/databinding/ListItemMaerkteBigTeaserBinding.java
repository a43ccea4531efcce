/*
 * Binds list_item_maerkte_big_teaser, a LinearLayout root holding an image, the FrameLayout around
 * it and two plain TextViews for a title and a subtitle. inflate creates the views and delegates
 * to bind. bind resolves the four ids in order and either returns the fully filled object or
 * throws a NullPointerException naming the first absent id. articleImage and cardarticleImage use
 * the same ids and view types that IncludeItemMaincardBinding resolves.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.ui.AnimationImageView;

public final class ListItemMaerkteBigTeaserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AnimationImageView articleImage;

  @NonNull
  public final FrameLayout cardarticleImage;

  @NonNull
  public final TextView maerkteSubtitle;

  @NonNull
  public final TextView maerkteTitle;

  /**
   * Private so that an instance exists only after bind has found all four views.
   */
  private ListItemMaerkteBigTeaserBinding(@NonNull LinearLayout rootView,
      @NonNull AnimationImageView articleImage, @NonNull FrameLayout cardarticleImage,
      @NonNull TextView maerkteSubtitle, @NonNull TextView maerkteTitle) {
    this.rootView = rootView;
    this.articleImage = articleImage;
    this.cardarticleImage = cardarticleImage;
    this.maerkteSubtitle = maerkteSubtitle;
    this.maerkteTitle = maerkteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMaerkteBigTeaserBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMaerkteBigTeaserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, is what bind receives; when
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.list_item_maerkte_big_teaser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMaerkteBigTeaserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so a break leaves it at the failed id. The order is image,
    // frame, subtitle, title, so if both text views are missing, the subtitle is reported.
    missingId: {
      id = R.id.articleImage;
      AnimationImageView articleImage = ViewBindings.findChildViewById(rootView, id);
      if (articleImage == null) {
        break missingId;
      }

      id = R.id.cardarticleImage;
      FrameLayout cardarticleImage = ViewBindings.findChildViewById(rootView, id);
      if (cardarticleImage == null) {
        break missingId;
      }

      id = R.id.maerkte_subtitle;
      TextView maerkteSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (maerkteSubtitle == null) {
        break missingId;
      }

      id = R.id.maerkte_title;
      TextView maerkteTitle = ViewBindings.findChildViewById(rootView, id);
      if (maerkteTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type throws ClassCastException after the
      // lookups succeed.
      return new ListItemMaerkteBigTeaserBinding((LinearLayout) rootView, articleImage,
          cardarticleImage, maerkteSubtitle, maerkteTitle);
    }
    // Turns the id left by the break into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
