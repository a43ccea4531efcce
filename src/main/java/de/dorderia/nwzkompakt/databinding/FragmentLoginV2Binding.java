/*
 * Connects fragment_login_v2 to typed fields in the same way: inflate creates the layout and can
 * attach it, and bind finds twelve children by id in alphabetical order, stopping at the first
 * missing one. The progress_layout child is wrapped in its own IncludeProgressBinding, so this
 * binding nests another one. The root must be a FrameLayout.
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

import com.google.android.material.textfield.TextInputLayout;

import de.dorderia.nwzkompakt.R;

/**
 * Holds the views of fragment_login_v2: the login form with its links, and the included progress layout.
 */
public final class FragmentLoginV2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout closeContainer;

  @NonNull
  public final TextView createAccountButton;

  @NonNull
  public final TextInputLayout emailTextinputlayout;

  @NonNull
  public final TextView forgetPassword;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final TextView loginLinkView;

  @NonNull
  public final TextInputLayout passwordTextinputlayout;

  @NonNull
  public final TextView privacyLink;

  /**
   * A nested binding, not a view. Its views are reached through this object, and its root is the
   * view found under progress_layout.
   */
  @NonNull
  public final IncludeProgressBinding progressLayout;

  @NonNull
  public final TextView skipButton;

  /**
   * Typed as a plain View, because only its presence is needed and no subclass methods are used.
   */
  @NonNull
  public final View skipButtonBorder;

  @NonNull
  public final LinearLayout trialBulletsGroup;

  /**
   * Private, so instances come only from bind, which has checked every argument for null.
   */
  private FragmentLoginV2Binding(@NonNull FrameLayout rootView, @NonNull FrameLayout closeContainer, @NonNull TextView createAccountButton, @NonNull TextInputLayout emailTextinputlayout, @NonNull TextView forgetPassword, @NonNull TextView loginButton, @NonNull TextView loginLinkView, @NonNull TextInputLayout passwordTextinputlayout, @NonNull TextView privacyLink, @NonNull IncludeProgressBinding progressLayout, @NonNull TextView skipButton, @NonNull View skipButtonBorder, @NonNull LinearLayout trialBulletsGroup) {
    this.rootView = rootView;
    this.closeContainer = closeContainer;
    this.createAccountButton = createAccountButton;
    this.emailTextinputlayout = emailTextinputlayout;
    this.forgetPassword = forgetPassword;
    this.loginButton = loginButton;
    this.loginLinkView = loginLinkView;
    this.passwordTextinputlayout = passwordTextinputlayout;
    this.privacyLink = privacyLink;
    this.progressLayout = progressLayout;
    this.skipButton = skipButton;
    this.skipButtonBorder = skipButtonBorder;
    this.trialBulletsGroup = trialBulletsGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root is left unattached and has no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach false so the call returns the layout's root. Attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.fragment_login_v2, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null.
      parent.addView(root);
    }
    // Every path ends in bind, so an inflated layout that lacks a required id throws here.
    return bind(root);
  }

  @NonNull
  public static FragmentLoginV2Binding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the error below names the first view that was not found.
    int id;
    // Any missing view breaks out of this block to the error below. Views that come later in the
    // order are then never looked up.
    missingId: {
      id = R.id.close_container;
      FrameLayout closeContainer = ViewBindings.findChildViewById(rootView, id);
      if (closeContainer == null) {
        break missingId;
      }

      id = R.id.create_account_button;
      TextView createAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
        break missingId;
      }

      id = R.id.email_textinputlayout;
      TextInputLayout emailTextinputlayout = ViewBindings.findChildViewById(rootView, id);
      if (emailTextinputlayout == null) {
        break missingId;
      }

      id = R.id.forget_password;
      TextView forgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgetPassword == null) {
        break missingId;
      }

      id = R.id.login_button;
      TextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_link_view;
      TextView loginLinkView = ViewBindings.findChildViewById(rootView, id);
      if (loginLinkView == null) {
        break missingId;
      }

      id = R.id.password_textinputlayout;
      TextInputLayout passwordTextinputlayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextinputlayout == null) {
        break missingId;
      }

      id = R.id.privacy_link;
      TextView privacyLink = ViewBindings.findChildViewById(rootView, id);
      if (privacyLink == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      View progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }
      // Done only after the include's root was found. IncludeProgressBinding.bind does its own
      // lookups inside that root.
      IncludeProgressBinding binding_progressLayout = IncludeProgressBinding.bind(progressLayout);

      id = R.id.skip_button;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.skip_button_border;
      View skipButtonBorder = ViewBindings.findChildViewById(rootView, id);
      if (skipButtonBorder == null) {
        break missingId;
      }

      id = R.id.trial_bullets_group;
      LinearLayout trialBulletsGroup = ViewBindings.findChildViewById(rootView, id);
      if (trialBulletsGroup == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point. The cast throws ClassCastException if the
      // layout's root is not a FrameLayout.
      return new FragmentLoginV2Binding((FrameLayout) rootView, closeContainer, createAccountButton, emailTextinputlayout, forgetPassword, loginButton, loginLinkView, passwordTextinputlayout, privacyLink, binding_progressLayout, skipButton, skipButtonBorder, trialBulletsGroup);
    }
    // Gives the full resource name of the first id that was not found, for example the one for
    // skip_button when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partial binding, so no @NonNull field is ever null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
