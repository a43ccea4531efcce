/*
 * Holds typed references to the four views of a breaking news item whose root is a LinearLayout.
 * inflate loads the layout and passes its root to bind. bind looks up header, textHolder, title
 * and topic by id in that order, and builds the holder only when all four exist; otherwise it
 * throws, naming the first missing id.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;

public final class IncludeItemBreakingNewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The {@link de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView}.
   */
  @NonNull
  public final CustomTextView header;

  /**
   * The {@link android.widget.LinearLayout}.
   */
  @NonNull
  public final LinearLayout textHolder;

  /**
   * The {@link de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView}.
   */
  @NonNull
  public final CustomTextView title;

  /**
   * The {@link de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView}.
   */
  @NonNull
  public final CustomTextView topic;

  /**
   * Private, so an instance exists only after bind has found all four views.
   */
  private IncludeItemBreakingNewsBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView header, @NonNull LinearLayout textHolder,
      @NonNull CustomTextView title, @NonNull CustomTextView topic) {
    this.rootView = rootView;
    this.header = header;
    this.textHolder = textHolder;
    this.title = title;
    this.topic = topic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeItemBreakingNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeItemBreakingNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; when attachToParent is true, the root is added to the parent
    // afterwards, which then must not be null.
    View root = inflater.inflate(R.layout.include_item_breaking_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeItemBreakingNewsBinding bind(@NonNull View rootView) {
    // id keeps the most recent lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      // findChildViewById returns null when no descendant has the id, which triggers the break
      // below.
      id = R.id.header;
      CustomTextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.textHolder;
      LinearLayout textHolder = ViewBindings.findChildViewById(rootView, id);
      if (textHolder == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topic;
      CustomTextView topic = ViewBindings.findChildViewById(rootView, id);
      if (topic == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, so a root of another type fails with
      // ClassCastException.
      return new IncludeItemBreakingNewsBinding((LinearLayout) rootView, header, textHolder, title,
          topic);
    }
    // Example: if topic is absent, id equals R.id.topic and the exception message ends with its
    // resource name, in the form package:id/topic.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
