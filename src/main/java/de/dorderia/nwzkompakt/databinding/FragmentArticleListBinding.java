/*
 * Holds typed references to the views of the article list layout, whose root is a swipe-to-refresh
 * container. inflate loads the layout, attaches it to a parent if asked, and passes the root to
 * bind. bind looks up each required child by id in a fixed order and either builds the holder or
 * throws, naming the first id it could not find. The root also fills
 * articleListSwipeRefreshLayout, so that field and getRoot return the same object.
 */
package de.dorderia.nwzkompakt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.parallax.ParallaxRecyclerView;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;
import de.dorderia.nwzkompakt.presentation.lib.ui.FadingFloatingImageView;

public final class FragmentArticleListBinding implements ViewBinding {
  /**
   * The inflated root; bind casts the given view to this type, so a root of any other type fails
   * with ClassCastException.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * The {@link android.widget.RelativeLayout}.
   */
  @NonNull
  public final RelativeLayout articleListBody;

  /**
   * The {@link de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView}.
   */
  @NonNull
  public final CustomTextView articleListLoggedIdHeadline1;

  /**
   * The {@link android.widget.RelativeLayout}.
   */
  @NonNull
  public final RelativeLayout articleListLoggedInButEmptyBody;

  /**
   * Declared only as View, so any view type carrying this id is accepted, unlike the fields whose
   * class is checked by the cast at lookup.
   */
  @NonNull
  public final View articleListSeparator;

  /**
   * The {@link androidx.swiperefreshlayout.widget.SwipeRefreshLayout}.
   */
  @NonNull
  public final SwipeRefreshLayout articleListSwipeRefreshLayout;

  /**
   * The {@link de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView}.
   */
  @NonNull
  public final CustomTextView clickAreaForgotPassword;

  /**
   * The {@link de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView}.
   */
  @NonNull
  public final CustomTextView clickAreaToLogin;

  /**
   * The {@link de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView}.
   */
  @NonNull
  public final CustomTextView headlineMain;

  /**
   * The {@link android.widget.RelativeLayout}.
   */
  @NonNull
  public final RelativeLayout myNewsLoggedOutBody;

  /**
   * The {@link android.widget.ImageView}.
   */
  @NonNull
  public final ImageView myNewsLoggedOutImage;

  /**
   * The {@link de.dorderia.nwzkompakt.presentation.lib.ui.FadingFloatingImageView}.
   */
  @NonNull
  public final FadingFloatingImageView pushSettingsCustomFab;

  /**
   * The {@link de.dorderia.nwzkompakt.parallax.ParallaxRecyclerView}.
   */
  @NonNull
  public final ParallaxRecyclerView recyclerview;

  /**
   * The {@link android.widget.TextView}.
   */
  @NonNull
  public final TextView registerBtn;

  /**
   * The {@link android.widget.LinearLayout}.
   */
  @NonNull
  public final LinearLayout registerLinearContainer;

  /**
   * The {@link androidx.core.widget.NestedScrollView}.
   */
  @NonNull
  public final NestedScrollView registerScrollContainer;

  /**
   * The {@link android.widget.TextView}.
   */
  @NonNull
  public final TextView registerTitle;

  /**
   * Private, so an instance exists only after bind has found every view; this is why each field
   * can be marked NonNull.
   */
  private FragmentArticleListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RelativeLayout articleListBody,
      @NonNull CustomTextView articleListLoggedIdHeadline1,
      @NonNull RelativeLayout articleListLoggedInButEmptyBody, @NonNull View articleListSeparator,
      @NonNull SwipeRefreshLayout articleListSwipeRefreshLayout,
      @NonNull CustomTextView clickAreaForgotPassword, @NonNull CustomTextView clickAreaToLogin,
      @NonNull CustomTextView headlineMain, @NonNull RelativeLayout myNewsLoggedOutBody,
      @NonNull ImageView myNewsLoggedOutImage, @NonNull FadingFloatingImageView pushSettingsCustomFab,
      @NonNull ParallaxRecyclerView recyclerview, @NonNull TextView registerBtn,
      @NonNull LinearLayout registerLinearContainer,
      @NonNull NestedScrollView registerScrollContainer, @NonNull TextView registerTitle) {
    this.rootView = rootView;
    this.articleListBody = articleListBody;
    this.articleListLoggedIdHeadline1 = articleListLoggedIdHeadline1;
    this.articleListLoggedInButEmptyBody = articleListLoggedInButEmptyBody;
    this.articleListSeparator = articleListSeparator;
    this.articleListSwipeRefreshLayout = articleListSwipeRefreshLayout;
    this.clickAreaForgotPassword = clickAreaForgotPassword;
    this.clickAreaToLogin = clickAreaToLogin;
    this.headlineMain = headlineMain;
    this.myNewsLoggedOutBody = myNewsLoggedOutBody;
    this.myNewsLoggedOutImage = myNewsLoggedOutImage;
    this.pushSettingsCustomFab = pushSettingsCustomFab;
    this.recyclerview = recyclerview;
    this.registerBtn = registerBtn;
    this.registerLinearContainer = registerLinearContainer;
    this.registerScrollContainer = registerScrollContainer;
    this.registerTitle = registerTitle;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    // Returns the same swipe refresh layout that is stored in articleListSwipeRefreshLayout.
    return rootView;
  }

  @NonNull
  public static FragmentArticleListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root view is inflated without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent, and attaching is done separately by addView.
    View root = inflater.inflate(R.layout.fragment_article_list, parent, false);
    if (attachToParent) {
      // parent is used without a null check, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArticleListBinding bind(@NonNull View rootView) {
    // id always holds the id of the current lookup, so after a break it names the view that was
    // missing.
    int id;
    // Each failed lookup leaves this labeled block early; only a complete set of views reaches the
    // return inside it.
    missingId: {
      id = R.id.article_list_body;
      // findChildViewById searches the root's descendants for the id and returns null when none
      // matches, and assigning the result to a typed variable applies the cast.
      RelativeLayout articleListBody = ViewBindings.findChildViewById(rootView, id);
      if (articleListBody == null) {
        break missingId;
      }

      id = R.id.article_list_logged_id_headline1;
      CustomTextView articleListLoggedIdHeadline1 = ViewBindings.findChildViewById(rootView, id);
      if (articleListLoggedIdHeadline1 == null) {
        break missingId;
      }

      id = R.id.article_list_logged_in_but_empty_body;
      RelativeLayout articleListLoggedInButEmptyBody = ViewBindings.findChildViewById(rootView, id);
      if (articleListLoggedInButEmptyBody == null) {
        break missingId;
      }

      id = R.id.article_list_separator;
      View articleListSeparator = ViewBindings.findChildViewById(rootView, id);
      if (articleListSeparator == null) {
        break missingId;
      }

      // Not looked up: the swipe refresh layout is the root itself, so this cast cannot miss but
      // fails if the root has another type.
      SwipeRefreshLayout articleListSwipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.click_area_forgot_password;
      CustomTextView clickAreaForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (clickAreaForgotPassword == null) {
        break missingId;
      }

      id = R.id.click_area_to_login;
      CustomTextView clickAreaToLogin = ViewBindings.findChildViewById(rootView, id);
      if (clickAreaToLogin == null) {
        break missingId;
      }

      id = R.id.headline_main;
      CustomTextView headlineMain = ViewBindings.findChildViewById(rootView, id);
      if (headlineMain == null) {
        break missingId;
      }

      id = R.id.my_news_logged_out_body;
      RelativeLayout myNewsLoggedOutBody = ViewBindings.findChildViewById(rootView, id);
      if (myNewsLoggedOutBody == null) {
        break missingId;
      }

      id = R.id.my_news_logged_out_image;
      ImageView myNewsLoggedOutImage = ViewBindings.findChildViewById(rootView, id);
      if (myNewsLoggedOutImage == null) {
        break missingId;
      }

      id = R.id.push_settings_custom_fab;
      FadingFloatingImageView pushSettingsCustomFab = ViewBindings.findChildViewById(rootView, id);
      if (pushSettingsCustomFab == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      // A missing list here stops the lookup just like any other view; nothing in the layout is
      // optional.
      ParallaxRecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.register_btn;
      TextView registerBtn = ViewBindings.findChildViewById(rootView, id);
      if (registerBtn == null) {
        break missingId;
      }

      id = R.id.register_linear_container;
      LinearLayout registerLinearContainer = ViewBindings.findChildViewById(rootView, id);
      if (registerLinearContainer == null) {
        break missingId;
      }

      id = R.id.register_scroll_container;
      NestedScrollView registerScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (registerScrollContainer == null) {
        break missingId;
      }

      id = R.id.register_title;
      TextView registerTitle = ViewBindings.findChildViewById(rootView, id);
      if (registerTitle == null) {
        break missingId;
      }

      // All sixteen children were found, so the holder is built from them in the constructor's
      // parameter order.
      return new FragmentArticleListBinding((SwipeRefreshLayout) rootView, articleListBody,
          articleListLoggedIdHeadline1, articleListLoggedInButEmptyBody, articleListSeparator,
          articleListSwipeRefreshLayout, clickAreaForgotPassword, clickAreaToLogin, headlineMain,
          myNewsLoggedOutBody, myNewsLoggedOutImage, pushSettingsCustomFab, recyclerview,
          registerBtn, registerLinearContainer, registerScrollContainer, registerTitle);
    }
    // Example: if register_btn is absent, id still equals R.id.register_btn and the message ends
    // with its full resource name, in the form package:id/register_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
