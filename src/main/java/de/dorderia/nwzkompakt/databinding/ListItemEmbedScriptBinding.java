/*
 * Binds the list_item_embed_script layout, whose RelativeLayout root contains a WebView. bind
 * requires the embed_webview child and returns a binding that holds it and the root. The item
 * field refers to the root itself, so item and getRoot() return the same object.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.dorderia.nwzkompakt.R;

public final class ListItemEmbedScriptBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView embedWebview;

  @NonNull
  public final RelativeLayout item;

  private ListItemEmbedScriptBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView embedWebview, @NonNull RelativeLayout item) {
    this.rootView = rootView;
    this.embedWebview = embedWebview;
    this.item = item;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemEmbedScriptBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent for layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemEmbedScriptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root; when attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.list_item_embed_script, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemEmbedScriptBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // This is the only lookup, so any NullPointerException from bind names embed_webview.
      id = R.id.embed_webview;
      WebView embedWebview = ViewBindings.findChildViewById(rootView, id);
      if (embedWebview == null) {
        break missingId;
      }

      // Taken by cast after the WebView lookup, so a root of the wrong type passes the lookup and
      // then throws ClassCastException here.
      RelativeLayout item = (RelativeLayout) rootView;

      return new ListItemEmbedScriptBinding((RelativeLayout) rootView, embedWebview, item);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
