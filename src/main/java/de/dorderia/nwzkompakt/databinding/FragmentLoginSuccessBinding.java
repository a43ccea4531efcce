/*
 * Connects fragment_login_success to typed fields. inflate creates the layout and optionally
 * attaches it. bind then finds each required child by id, in a fixed order, and either builds the
 * binding or throws, naming the first view it could not find. The layout's root must be a
 * LinearLayout, because bind casts to it.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.dorderia.nwzkompakt.R;

/**
 * Holds the views of fragment_login_success: the three info texts, one per variant, the image and the finish button.
 */
public final class FragmentLoginSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView finishButton;

  @NonNull
  public final TextView infoTrialPeriod;

  @NonNull
  public final TextView infoWithAbo;

  @NonNull
  public final TextView infoWithoutAbo;

  @NonNull
  public final ImageView successImage;

  private FragmentLoginSuccessBinding(@NonNull LinearLayout rootView, @NonNull TextView finishButton, @NonNull TextView infoTrialPeriod, @NonNull TextView infoWithAbo, @NonNull TextView infoWithoutAbo, @NonNull ImageView successImage) {
    this.rootView = rootView;
    this.finishButton = finishButton;
    this.infoTrialPeriod = infoTrialPeriod;
    this.infoWithAbo = infoWithAbo;
    this.infoWithoutAbo = infoWithoutAbo;
    this.successImage = successImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards makes the returned root the
    // layout's own root rather than the parent, while the parent can still supply layout params.
    View root = inflater.inflate(R.layout.fragment_login_success, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginSuccessBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the error below names the first view that was not found.
    int id;
    // A break from this labelled block skips the constructor call and lands on the error below.
    // Example: if info_with_abo is absent, id still holds R.id.info_with_abo when the break
    // happens.
    missingId: {
      id = R.id.finish_button;
      TextView finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.info_trial_period;
      TextView infoTrialPeriod = ViewBindings.findChildViewById(rootView, id);
      if (infoTrialPeriod == null) {
        break missingId;
      }

      id = R.id.info_with_abo;
      TextView infoWithAbo = ViewBindings.findChildViewById(rootView, id);
      if (infoWithAbo == null) {
        break missingId;
      }

      id = R.id.info_without_abo;
      TextView infoWithoutAbo = ViewBindings.findChildViewById(rootView, id);
      if (infoWithoutAbo == null) {
        break missingId;
      }

      id = R.id.success_image;
      ImageView successImage = ViewBindings.findChildViewById(rootView, id);
      if (successImage == null) {
        break missingId;
      }

      // Reached only when all five views were found. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentLoginSuccessBinding((LinearLayout) rootView, finishButton, infoTrialPeriod, infoWithAbo, infoWithoutAbo, successImage);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than a binding with null fields, so every @NonNull
    // field really holds a view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
