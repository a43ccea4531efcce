/*
 * Binds the progress layout: a FrameLayout root with one required ProgressBar child. bind is the
 * single point where that child is checked, and both inflate overloads end there.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.dorderia.nwzkompakt.R;

/**
 * Holds the views of include_progress: the spinner over a screen while it loads.
 */
public final class IncludeProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressbar;

  private IncludeProgressBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progressbar) {
    this.rootView = rootView;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the parent only supplies layout params, and addView below attaches it
    // when asked.
    View root = inflater.inflate(R.layout.include_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeProgressBinding bind(@NonNull View rootView) {
    int id = R.id.progressbar;
    // Looks the progress bar up below the root. Null means the layout lacks it.
    ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
    if (progressbar == null) {
      // Turns the numeric id into its resource name so the exception names the missing view.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException if the root is not a FrameLayout.
    return new IncludeProgressBinding((FrameLayout) rootView, progressbar);
  }
}
