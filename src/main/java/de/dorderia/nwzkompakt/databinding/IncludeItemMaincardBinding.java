/*
 * Wraps the include_item_maincard layout in an object that holds a typed, non-null reference to
 * each of its fifteen named views, so callers read fields instead of searching the view tree.
 * Either inflate overload builds the hierarchy and hands its root to bind. bind looks up each id
 * once, in a fixed order, and either builds the object or throws an exception naming the first id
 * it could not find. Two fields are themselves bindings, made by passing the found included view
 * to that class's own bind. Every field is final and is set once in the private constructor.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.ui.AnimationImageView;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;

public final class IncludeItemMaincardBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type is narrowed from View to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AnimationImageView articleImage;

  @NonNull
  public final CustomTextView authorAndLocation;

  @NonNull
  public final RelativeLayout cardArticleImageHolder;

  @NonNull
  public final FrameLayout cardarticleImage;

  @NonNull
  public final CardView cardview;

  @NonNull
  public final CustomTextView details;

  @NonNull
  public final TextView label;

  @NonNull
  public final LinearLayout labelsContainer;

  /**
   * This is a binding object rather than a view, so the included location layout's children are
   * reached as locationholder.<field>.
   */
  @NonNull
  public final IncludeItemLocationBinding locationholder;

  @NonNull
  public final ImageView playButton;

  /**
   * Like locationholder, this is a nested binding, built from the child view whose id is
   * plusarticleholder.
   */
  @NonNull
  public final IncludeItemPlusBinding plusarticleholder;

  @NonNull
  public final RelativeLayout textHolder;

  @NonNull
  public final CustomTextView time;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final CustomTextView topic;

  /**
   * Private so that bind is the only way to get an instance, and bind calls it only after every
   * argument was found.
   */
  private IncludeItemMaincardBinding(@NonNull RelativeLayout rootView,
      @NonNull AnimationImageView articleImage, @NonNull CustomTextView authorAndLocation,
      @NonNull RelativeLayout cardArticleImageHolder, @NonNull FrameLayout cardarticleImage,
      @NonNull CardView cardview, @NonNull CustomTextView details, @NonNull TextView label,
      @NonNull LinearLayout labelsContainer, @NonNull IncludeItemLocationBinding locationholder,
      @NonNull ImageView playButton, @NonNull IncludeItemPlusBinding plusarticleholder,
      @NonNull RelativeLayout textHolder, @NonNull CustomTextView time,
      @NonNull CustomTextView title, @NonNull CustomTextView topic) {
    this.rootView = rootView;
    this.articleImage = articleImage;
    this.authorAndLocation = authorAndLocation;
    this.cardArticleImageHolder = cardArticleImageHolder;
    this.cardarticleImage = cardarticleImage;
    this.cardview = cardview;
    this.details = details;
    this.label = label;
    this.labelsContainer = labelsContainer;
    this.locationholder = locationholder;
    this.playButton = playButton;
    this.plusarticleholder = plusarticleholder;
    this.textHolder = textHolder;
    this.time = time;
    this.title = title;
    this.topic = topic;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeItemMaincardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters are not resolved against any
    // container and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeItemMaincardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout parameters are created for it, but attachToRoot stays false.
    // LayoutInflater returns the parent instead of the layout root when it attaches, and bind
    // needs the layout root.
    View root = inflater.inflate(R.layout.include_item_maincard, parent, false);
    // If attachToParent is true, parent must be non-null, otherwise addView is called on null and
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeItemMaincardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching, so a break leaves id naming the missing view
    // and skips the return. The checks run in field order, so if both title and topic are absent,
    // only title is reported.
    missingId: {
      id = R.id.articleImage;
      AnimationImageView articleImage = ViewBindings.findChildViewById(rootView, id);
      if (articleImage == null) {
        break missingId;
      }

      id = R.id.author_and_location;
      CustomTextView authorAndLocation = ViewBindings.findChildViewById(rootView, id);
      if (authorAndLocation == null) {
        break missingId;
      }

      id = R.id.cardArticleImageHolder;
      RelativeLayout cardArticleImageHolder = ViewBindings.findChildViewById(rootView, id);
      if (cardArticleImageHolder == null) {
        break missingId;
      }

      id = R.id.cardarticleImage;
      FrameLayout cardarticleImage = ViewBindings.findChildViewById(rootView, id);
      if (cardarticleImage == null) {
        break missingId;
      }

      id = R.id.cardview;
      CardView cardview = ViewBindings.findChildViewById(rootView, id);
      if (cardview == null) {
        break missingId;
      }

      id = R.id.details;
      CustomTextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.labels_container;
      LinearLayout labelsContainer = ViewBindings.findChildViewById(rootView, id);
      if (labelsContainer == null) {
        break missingId;
      }

      id = R.id.locationholder;
      // Looked up as a plain View because only the nested binding needs the concrete type;
      // IncludeItemLocationBinding.bind then resolves the included layout's own children.
      View locationholder = ViewBindings.findChildViewById(rootView, id);
      if (locationholder == null) {
        break missingId;
      }
      IncludeItemLocationBinding locationholderBinding = IncludeItemLocationBinding.bind(locationholder);

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.plusarticleholder;
      View plusarticleholder = ViewBindings.findChildViewById(rootView, id);
      if (plusarticleholder == null) {
        break missingId;
      }
      IncludeItemPlusBinding plusarticleholderBinding = IncludeItemPlusBinding.bind(plusarticleholder);

      id = R.id.textHolder;
      RelativeLayout textHolder = ViewBindings.findChildViewById(rootView, id);
      if (textHolder == null) {
        break missingId;
      }

      id = R.id.time;
      CustomTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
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

      // The cast assumes the inflated root is a RelativeLayout; any other root type throws
      // ClassCastException here, even after every lookup succeeded.
      return new IncludeItemMaincardBinding((RelativeLayout) rootView, articleImage,
          authorAndLocation, cardArticleImageHolder, cardarticleImage, cardview, details, label,
          labelsContainer, locationholderBinding, playButton, plusarticleholderBinding, textHolder,
          time, title, topic);
    }
    // Reached only through a break. The String missingId is separate from the block label of the
    // same name, and getResourceName turns the numeric id into a readable package:id/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
