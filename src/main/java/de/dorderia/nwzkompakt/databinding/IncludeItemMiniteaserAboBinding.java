/*
 * Binds the include_item_miniteaser_abo layout, a LinearLayout root whose six named children (an
 * image, its holder, an inner layout, a title, a topic and a separator) are exposed as final
 * fields. Callers either inflate through an inflate overload, which passes the new root to bind,
 * or call bind directly on a root that is already inflated. bind checks each child id in turn and
 * either returns the complete object or throws an exception naming the first id that is missing.
 * It looks up exactly the same ids and view types as IncludeItemMiniteaserBinding; the only
 * difference is the layout resource it inflates.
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

public final class IncludeItemMiniteaserAboBinding implements ViewBinding {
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

  private IncludeItemMiniteaserAboBinding(@NonNull LinearLayout rootView,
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
  public static IncludeItemMiniteaserAboBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): there is no parent for layout parameters and the
    // view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeItemMiniteaserAboBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is this layout's own root. Attaching is done
    // by addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.include_item_miniteaser_abo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeItemMiniteaserAboBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is assigned before its lookup, so breaking out leaves id at the missing view's id.
    // The ids are checked in field order, starting with articleImageMini.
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

      // Casts the root to LinearLayout; a root of any other type throws ClassCastException, even
      // though every child was found.
      return new IncludeItemMiniteaserAboBinding((LinearLayout) rootView, articleImageMini,
          innerRelLayout, miniteaserBottomSeparatorline, miniteaserImageHolder, miniteaserTitle,
          miniteaserTopic);
    }
    // Reached only by a break; the numeric id is turned into its resource name so the
    // NullPointerException message shows which child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
