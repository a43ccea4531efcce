/*
 * Holds typed references to the views of a login form laid out in a ConstraintLayout, together
 * with the binding of an included progress layout. inflate loads the layout, adds it to a parent
 * if asked, and passes the root to bind. bind looks up every required child by id in a fixed order
 * and either builds the holder or throws, naming the first id that is missing.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.dorderia.nwzkompakt.R;

public final class FragmentLogin1NewBinding implements ViewBinding {
  /**
   * The inflated root; bind casts the given view to ConstraintLayout, so a root of another type
   * fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The {@link android.widget.LinearLayout}.
   */
  @NonNull
  public final LinearLayout aboUnlockContainer;

  /**
   * The {@link android.widget.TextView}.
   */
  @NonNull
  public final TextView clickAreaForgotPassword;

  /**
   * The {@link android.widget.TextView}.
   */
  @NonNull
  public final TextView clickAreaLogin;

  /**
   * The {@link android.widget.EditText}.
   */
  @NonNull
  public final EditText inputName;

  /**
   * The {@link android.widget.EditText}.
   */
  @NonNull
  public final EditText inputPassword;

  /**
   * The {@link android.widget.ImageView}.
   */
  @NonNull
  public final ImageView loginClose;

  /**
   * The {@link android.widget.TextView}.
   */
  @NonNull
  public final TextView loginHeadline;

  /**
   * The {@link android.widget.TextView}.
   */
  @NonNull
  public final TextView printAboTitle;

  /**
   * The {@link android.widget.TextView}.
   */
  @NonNull
  public final TextView printAboUnlock;

  /**
   * The included layout.
   */
  @NonNull
  public final IncludeProgressBinding progressLayout;

  /**
   * The {@link android.widget.TextView}.
   */
  @NonNull
  public final TextView registerBtn;

  /**
   * The {@link android.widget.RelativeLayout}.
   */
  @NonNull
  public final RelativeLayout registerContainer;

  /**
   * Declared as plain View, so any view type with this id is accepted; the other fields are
   * narrowed by the cast at lookup.
   */
  @NonNull
  public final View registerLine;

  /**
   * The {@link android.widget.TextView}.
   */
  @NonNull
  public final TextView registerTitle;

  /**
   * The {@link android.widget.TextView}.
   */
  @NonNull
  public final TextView textView1;

  /**
   * Private, so instances come only from bind, once all fifteen views and the included binding
   * have been found.
   */
  private FragmentLogin1NewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout aboUnlockContainer, @NonNull TextView clickAreaForgotPassword,
      @NonNull TextView clickAreaLogin, @NonNull EditText inputName, @NonNull EditText inputPassword,
      @NonNull ImageView loginClose, @NonNull TextView loginHeadline,
      @NonNull TextView printAboTitle, @NonNull TextView printAboUnlock,
      @NonNull IncludeProgressBinding progressLayout, @NonNull TextView registerBtn,
      @NonNull RelativeLayout registerContainer, @NonNull View registerLine,
      @NonNull TextView registerTitle, @NonNull TextView textView1) {
    this.rootView = rootView;
    this.aboUnlockContainer = aboUnlockContainer;
    this.clickAreaForgotPassword = clickAreaForgotPassword;
    this.clickAreaLogin = clickAreaLogin;
    this.inputName = inputName;
    this.inputPassword = inputPassword;
    this.loginClose = loginClose;
    this.loginHeadline = loginHeadline;
    this.printAboTitle = printAboTitle;
    this.printAboUnlock = printAboUnlock;
    this.progressLayout = progressLayout;
    this.registerBtn = registerBtn;
    this.registerContainer = registerContainer;
    this.registerLine = registerLine;
    this.registerTitle = registerTitle;
    this.textView1 = textView1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogin1NewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLogin1NewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root; when requested,
    // attaching happens afterwards by addView.
    View root = inflater.inflate(R.layout.fragment_login1_new, parent, false);
    // parent is not checked for null before addView, so asking to attach requires a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogin1NewBinding bind(@NonNull View rootView) {
    // id tracks the current lookup, so after a break it identifies the missing view for the
    // exception message.
    int id;
    // A failed lookup breaks out of this block; only when every view is found does the return
    // inside it run.
    missingId: {
      id = R.id.abo_unlock_container;
      LinearLayout aboUnlockContainer = ViewBindings.findChildViewById(rootView, id);
      if (aboUnlockContainer == null) {
        break missingId;
      }

      id = R.id.click_area_forgot_password;
      TextView clickAreaForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (clickAreaForgotPassword == null) {
        break missingId;
      }

      id = R.id.click_area_login;
      TextView clickAreaLogin = ViewBindings.findChildViewById(rootView, id);
      if (clickAreaLogin == null) {
        break missingId;
      }

      id = R.id.input_name;
      EditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.input_password;
      EditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.login_close;
      ImageView loginClose = ViewBindings.findChildViewById(rootView, id);
      if (loginClose == null) {
        break missingId;
      }

      id = R.id.login_headline;
      TextView loginHeadline = ViewBindings.findChildViewById(rootView, id);
      if (loginHeadline == null) {
        break missingId;
      }

      id = R.id.print_abo_title;
      TextView printAboTitle = ViewBindings.findChildViewById(rootView, id);
      if (printAboTitle == null) {
        break missingId;
      }

      id = R.id.print_abo_unlock;
      TextView printAboUnlock = ViewBindings.findChildViewById(rootView, id);
      if (printAboUnlock == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      // Only the root of the included layout is found by id here; its inner views are left to the
      // included binding.
      View progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }
      // The holder keeps this nested binding rather than the raw view, so callers reach the
      // progress views through progressLayout.
      IncludeProgressBinding binding_progressLayout = IncludeProgressBinding.bind(progressLayout);

      id = R.id.register_btn;
      TextView registerBtn = ViewBindings.findChildViewById(rootView, id);
      if (registerBtn == null) {
        break missingId;
      }

      id = R.id.register_container;
      RelativeLayout registerContainer = ViewBindings.findChildViewById(rootView, id);
      if (registerContainer == null) {
        break missingId;
      }

      id = R.id.register_line;
      View registerLine = ViewBindings.findChildViewById(rootView, id);
      if (registerLine == null) {
        break missingId;
      }

      id = R.id.register_title;
      TextView registerTitle = ViewBindings.findChildViewById(rootView, id);
      if (registerTitle == null) {
        break missingId;
      }

      id = R.id.textView1;
      // textView1 is the last required view; if it is missing, every earlier lookup has already
      // succeeded.
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      // The root cast is unchecked and relies on the inflated layout having a ConstraintLayout at
      // the top.
      return new FragmentLogin1NewBinding((ConstraintLayout) rootView, aboUnlockContainer,
          clickAreaForgotPassword, clickAreaLogin, inputName, inputPassword, loginClose,
          loginHeadline, printAboTitle, printAboUnlock, binding_progressLayout, registerBtn,
          registerContainer, registerLine, registerTitle, textView1);
    }
    // Example: if input_password is missing, the message ends with that id's full resource name,
    // in the form package:id/input_password.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
