/*
 * Gives typed access to the six named children of the include_item_miniteaser layout, whose root
 * is a LinearLayout. inflate creates the hierarchy and passes its root to bind. bind is also what
 * ListItemArticleSmallTeaserBinding calls with its included articleCardItemMiniteaser view. bind
 * searches the ids in declaration order and either returns a binding whose fields are all non-null
 * or throws an exception naming the first id it did not find. The ids and view types match
 * IncludeItemMiniteaserAboBinding; only the inflated layout differs.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.ui.AnimationImageView;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;

public final class IncludeItemMiniteaserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AnimationImageView articleImageMini;

  @NonNull
  public final RelativeLayout innerRelLayout;

  @NonNull
  public final TextView miniteaserBottomSeparatorline;

  @NonNull
  public final RelativeLayout miniteaserImageHolder;

  @NonNull
  public final CustomTextView miniteaserTitle;

  @NonNull
  public final CustomTextView miniteaserTopic;

  /**
   * Reachable only from bind, once every child lookup has returned a view.
   */
  private IncludeItemMiniteaserBinding(@NonNull LinearLayout rootView,
      @NonNull AnimationImageView articleImageMini, @NonNull RelativeLayout innerRelLayout,
      @NonNull TextView miniteaserBottomSeparatorline,
      @NonNull RelativeLayout miniteaserImageHolder, @NonNull CustomTextView miniteaserTitle,
      @NonNull CustomTextView miniteaserTopic) {
    this.rootView = rootView;
    this.articleImageMini = articleImageMini;
    this.innerRelLayout = innerRelLayout;
    this.miniteaserBottomSeparatorline = miniteaserBottomSeparatorline;
    this.miniteaserImageHolder = miniteaserImageHolder;
    this.miniteaserTitle = miniteaserTitle;
    this.miniteaserTopic = miniteaserTopic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeItemMiniteaserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeItemMiniteaserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.include_item_miniteaser, parent, false);
    // Requires a non-null parent when true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeItemMiniteaserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id being searched, so after a break it names the first missing view, for
    // example the topic id when only that view is absent.
    missingId: {
      id = R.id.articleImageMini;
      AnimationImageView articleImageMini = ViewBindings.findChildViewById(rootView, id);
      if (articleImageMini == null) {
        break missingId;
      }

      id = R.id.inner_rel_layout;
      RelativeLayout innerRelLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerRelLayout == null) {
        break missingId;
      }

      id = R.id.miniteaser_bottom_separatorline;
      TextView miniteaserBottomSeparatorline = ViewBindings.findChildViewById(rootView, id);
      if (miniteaserBottomSeparatorline == null) {
        break missingId;
      }

      id = R.id.miniteaser_image_holder;
      RelativeLayout miniteaserImageHolder = ViewBindings.findChildViewById(rootView, id);
      if (miniteaserImageHolder == null) {
        break missingId;
      }

      id = R.id.miniteaser_title;
      CustomTextView miniteaserTitle = ViewBindings.findChildViewById(rootView, id);
      if (miniteaserTitle == null) {
        break missingId;
      }

      id = R.id.miniteaser_topic;
      CustomTextView miniteaserTopic = ViewBindings.findChildViewById(rootView, id);
      if (miniteaserTopic == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed in, including one handed over by an enclosing
      // binding, is not a LinearLayout.
      return new IncludeItemMiniteaserBinding((LinearLayout) rootView, articleImageMini,
          innerRelLayout, miniteaserBottomSeparatorline, miniteaserImageHolder, miniteaserTitle,
          miniteaserTopic);
    }
    // The message carries the resource name instead of the raw integer, so the missing child can
    // be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
