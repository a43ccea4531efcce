/*
 * Manages the login session in shared preferences. login reads the stored credentials and calls
 * the login repository. On success it stores user id, token, name and a timestamp, loads the user
 * and sets WebView cookies when vendor tracking consent is active. logout clears those values and
 * all cookies and publishes the logged-out state through the observer repository. follow, unfollow
 * and getUser first check userHasValidLoginCredentials and fail with an IllegalStateException when
 * it is false, while isUserLoggedIn and checkIfReloginIsNeeded answer synchronously from stored
 * values.
 */
package de.dorderia.nwzkompakt.data.repository.login;

import android.util.Base64;
import android.webkit.CookieManager;

import com.google.gson.Gson;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.data.enums.SubscriptionType;
import de.dorderia.nwzkompakt.data.model.login.Login;
import de.dorderia.nwzkompakt.data.model.subscriptions.Subscriptions;
import de.dorderia.nwzkompakt.data.model.user.User;
import de.dorderia.nwzkompakt.data.repository.menu.MenuAndLocalAreaUseCase;
import de.dorderia.nwzkompakt.data.repository.observer.ObserverRepository;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.data.repository.user.UserUseCase;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.model.LoginViewModel;

import java.nio.charset.StandardCharsets;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func3;

public class LoginFollowUseCase {

  private final LoginRepository loginRepository;
  private final UserUseCase userUseCase;
  private final SharedPreferencesRepository sharedPreferencesRepository;
  private final MenuAndLocalAreaUseCase menuAndLocalAreaUseCase;
  private final ObserverRepository observerRepository;

  public LoginFollowUseCase(LoginRepository loginRepository, UserUseCase userUseCase,
                            SharedPreferencesRepository sharedPreferencesRepository,
                            MenuAndLocalAreaUseCase menuAndLocalAreaUseCase,
                            ObserverRepository observerRepository) {
    this.loginRepository = loginRepository;
    this.userUseCase = userUseCase;
    this.sharedPreferencesRepository = sharedPreferencesRepository;
    this.menuAndLocalAreaUseCase = menuAndLocalAreaUseCase;
    this.observerRepository = observerRepository;
  }


  public Observable<Login> login() {
    Observable<LoginViewModel> loginViewData = Observable.zip(
        sharedPreferencesRepository.getLoginUsername(),
        sharedPreferencesRepository.getLoginPassword(),
        (username,password) -> new LoginViewModel(username,password,false));

    return loginViewData
        .flatMap(loginViewModel -> loginRepository.login(loginViewModel.username, loginViewModel.password))
        .flatMap(login -> {
         // A failed login has no user id: it is answered as it is, with the server's message.
         if (login.userId == null) {
           return Observable.just(login);
         }
         // The tracking user id is set before any preference is written, so it stays set even if
         // storing or loading the user then fails.
         App.getComponent().getTrackingModule().setUserId(login.userId);
        return saveLoginResponseAndUser(login);
    });
  }


  /**
   * zip calls the combiner only after all seven sources have emitted, so cookies are set only when
   * the user could be loaded; an error from any source, getUser included, fails the login stream.
   * The timestamp written here is the one checkIfReloginIsNeeded compares against.
   */
  private Observable<Login> saveLoginResponseAndUser(final Login login){
    return Observable.zip(
        sharedPreferencesRepository.put("nwz.user.id", login.userId),
        sharedPreferencesRepository.put("nwz.login.access.token", login.tokenId),
        sharedPreferencesRepository.putBoolean("nwz.DIRTY_HACK_CAUSED_OF_BADAPI_DESIGN",true),
        sharedPreferencesRepository.putLong("nwz.login.timestamp.of.last.login.reset", System.currentTimeMillis()),
        sharedPreferencesRepository.putBoolean("nwz.login.user.has.valid.credentials",true),
        sharedPreferencesRepository.put("nwz.user.first.name", login.userName),
        userUseCase.getUser(login.tokenId),
        (userId, accessToken,dirtyHackCausedOfBadApiDesign,loginTimestamp, userCredentialsValid,userFirstName, user) -> {
          setCookies(user);
          checkCookies();
          return login;
        });
  }


  /**
   * Publishes true to the login-state subject without reading or writing any stored value.
   */
  public void continueLoginState() {
    observerRepository.subjectLoginState(true);
  }

  /**
   * These two synchronous writes happen as soon as logout is called, even if the returned
   * Observable is never subscribed; the other eight writes, the cookie removal and the false login
   * state happen only on subscription, after every write has emitted.
   */
  public Observable<Boolean> logout() {
    sharedPreferencesRepository.putBooleanSynchronously("nwz.user.isabopure", false);
    sharedPreferencesRepository.putIntegerSynchronously("nwz.user.abostudyType", 0);

    return Observable.zip(
            sharedPreferencesRepository.putLoginUsername(""),
            sharedPreferencesRepository.putLoginPassword(""),
            sharedPreferencesRepository.put("nwz.login.access.token", ""),
            sharedPreferencesRepository.put("nwz.user.id", ""),
            sharedPreferencesRepository.put("nwz.user.first.name", ""),
            sharedPreferencesRepository.putBoolean("nwz.login.user.has.valid.credentials",false),
            sharedPreferencesRepository.putBoolean("nwz.user.issubscribed", false),
            sharedPreferencesRepository.putBoolean("nwz.user.extendedData.digitaleAbocard", false),
            (username, password, token, userId, userFirstName,userCredentialsValid,issubscribed,digitalAboCard) -> {
              removeAllCookies();
              checkCookies();
              observerRepository.subjectLoginState(false);
              return true;
            });
  }

  /**
   * Emits true only when username, password and token are each non-null, non-empty and not the
   * not-found marker, and the stored validity flag is true. After logout, the empty strings and
   * the false flag make it emit false.
   */
  public Observable<Boolean> userHasValidLoginCredentials() {
    return Observable.zip(
        sharedPreferencesRepository.getLoginUsername(),
        sharedPreferencesRepository.getLoginPassword(),
        sharedPreferencesRepository.get("nwz.login.access.token"),
        sharedPreferencesRepository.getBoolean("nwz.login.user.has.valid.credentials"),
        (String username, String password, String token, Boolean userCredentialsValid) ->
            username != null && !username.isEmpty()
                && !username.equals("nwz.shared.preferences.keyNotFound")
                && password != null && !password.isEmpty()
                && !password.equals("nwz.shared.preferences.keyNotFound")
                && token != null && !token.isEmpty()
                && !token.equals("nwz.shared.preferences.keyNotFound")
                && userCredentialsValid);
  }

  /**
   * Read synchronously from preferences; logout resets this flag to false.
   */
  public boolean hasUserDigitaleAboAccess() {
   return sharedPreferencesRepository.getBooleanSynchronously("nwz.user.extendedData.digitaleAbocard");
  }

  /**
   * Both cookies go to the same host and are written only while the consent utilities report
   * vendor tracking as activated; otherwise login leaves cookies untouched.
   */
  private void setCookies(User user) {
    if (App.getComponent().getDataModule().getConsentUtils().isAppVendorTrackingActivated()) {
      CookieManager cookieManager = CookieManager.getInstance();
      final String crfuidCookie = getCrfuidCookie(user);
      final String uDataCookie = getUDataCookie(user);
      cookieManager.setCookie("https://app.dailynews.example/", crfuidCookie);
      cookieManager.setCookie("https://app.dailynews.example/", uDataCookie);
    }
  }

  /**
   * Reads the cookie header for the host; CookieManager returns null when none are set, and an
   * exception is printed and yields an empty string.
   */
  private static String checkCookies() {
    String cookies = "";
    try {
      CookieManager cookieManager = CookieManager.getInstance();
      cookies = cookieManager.getCookie("https://app.dailynews.example/");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cookies;
  }

  private String getCrfuidCookie(User user) {
    return "c-rfuid=" + user.userId;
  }

  /**
   * Serialises the whole User with a default Gson and Base64-encodes its UTF-8 bytes with NO_WRAP,
   * so the cookie value holds no line breaks.
   */
  private String getUDataCookie(User user) {

    Gson gson = new Gson();
    String json = gson.toJson(user);
    String encodedUserData = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    return "_uData=" + encodedUserData;
  }

  /**
   * A null callback means no completion notice; this clears every cookie in the app's WebView
   * store, not only the two set at login.
   */
  private void removeAllCookies() {
    CookieManager.getInstance().removeAllCookies(null);
  }

  /**
   * Credentials are checked here and again inside followSomething, so the stored values are read
   * twice per call.
   */
  public Observable<Subscriptions> follow(final SubscriptionType subscriptionType, final String value) {
    return userHasValidLoginCredentials().flatMap(new Func1<Boolean, Observable<Subscriptions>>() {
      @Override
      public Observable<Subscriptions> call(Boolean userLoggedIn) {
        return userLoggedIn ? followSomething(subscriptionType, value) : Observable.<Subscriptions>error(new IllegalStateException("not logged in"));
      }
    });
  }
  /**
   * Of the three zipped values only the token is passed on to userUseCase.follow.
   */
  private Observable<Subscriptions> followSomething(SubscriptionType subscriptionType, String value) {
    return Observable.zip(
        sharedPreferencesRepository.get("nwz.user.id"),
        sharedPreferencesRepository.get("nwz.login.access.token"),
        userHasValidLoginCredentials(),
        new Func3<String, String, Boolean, FollowUnfollowDataHolder>() {
          @Override
          public FollowUnfollowDataHolder call(String userId, String oAuthToken,Boolean userHasValidCredentials) {
            return new FollowUnfollowDataHolder(userId, oAuthToken,userHasValidCredentials);
          }
        }).flatMap(new Func1<FollowUnfollowDataHolder, Observable<Subscriptions>>() {
          @Override
          public Observable<Subscriptions> call(FollowUnfollowDataHolder followUnfollowDataHolder) {
            return userUseCase.follow(followUnfollowDataHolder.oAuthToken, subscriptionType, value);
          }
        });
  }

  /**
   * Same check as follow: when the user is not logged in, the stream fails with an
   * IllegalStateException instead of emitting false.
   */
  public Observable<Subscriptions> unfollow(SubscriptionType subscriptionType, String value) {
    return userHasValidLoginCredentials().flatMap(new Func1<Boolean, Observable<Subscriptions>>() {
      @Override
      public Observable<Subscriptions> call(Boolean userLoggedIn) {
        return userLoggedIn ? unfollowSomething(subscriptionType, value) : Observable.<Subscriptions>error(new IllegalStateException("not logged in"));
      }
    });
  }
  private Observable<Subscriptions> unfollowSomething(final SubscriptionType subscriptionType, final String value) {
    return Observable.zip(
        sharedPreferencesRepository.get("nwz.user.id"),
        sharedPreferencesRepository.get("nwz.login.access.token"),
        userHasValidLoginCredentials(),
        new Func3<String, String, Boolean, FollowUnfollowDataHolder>() {
          @Override
          public FollowUnfollowDataHolder call(String userId, String oAuthToken,Boolean userHasValidCredentials) {
            return new FollowUnfollowDataHolder(userId, oAuthToken,userHasValidCredentials);
          }
        }).flatMap(new Func1<FollowUnfollowDataHolder, Observable<Subscriptions>>() {
          @Override
          public Observable<Subscriptions> call(FollowUnfollowDataHolder followUnfollowDataHolder) {
            return userUseCase.unfollow(followUnfollowDataHolder.oAuthToken, subscriptionType, value);
          }
        });
  }

  /**
   * The token is read synchronously inside flatMap, so it is the value stored at the moment the
   * credential check emits.
   */
  public Observable<User> getUser() {
    return userHasValidLoginCredentials().flatMap(new Func1<Boolean, Observable<User>>() {
      @Override
      public Observable<User> call(Boolean userLoggedIn) {
        return userLoggedIn ? userUseCase.getUser(sharedPreferencesRepository.getStringSynchronously("nwz.login.access.token")) : Observable.<User>error(new IllegalStateException("not logged in"));
      }
    });
  }

  public LoginRepository getLoginRepository(){
    return loginRepository;
  }


  /**
   * Checks only user id and token, unlike userHasValidLoginCredentials, which also needs username,
   * password and the validity flag; after logout both are empty strings, so this returns false.
   */
  public boolean isUserLoggedIn()
  {
    String userId = sharedPreferencesRepository.getStringSynchronously("nwz.user.id");
    String oauthToken = sharedPreferencesRepository.getStringSynchronously("nwz.login.access.token");
    return userId != null
            && !userId.isEmpty()
            && !userId.equals("nwz.shared.preferences.keyNotFound")
            && oauthToken != null
            && !oauthToken.isEmpty()
            && !oauthToken.equals("nwz.shared.preferences.keyNotFound");
  }


  /**
   * One day is 24*60*60*1000 = 86,400,000 ms, which fits in an int. The timestamp is the one
   * written by each successful login, and the result is exactly what wasLastEventTooLongAgo
   * reports for that window.
   */
  public boolean checkIfReloginIsNeeded()
  {
    long dayInMilliSeconds = 24*60*60*1000;
    Long lastLoginTimestamp = sharedPreferencesRepository.getLongSynchronously("nwz.login.timestamp.of.last.login.reset");
    boolean isReloginNeeded = BaseActivity.wasLastEventTooLongAgo(System.currentTimeMillis(), lastLoginTimestamp, dayInMilliSeconds);
    if (isReloginNeeded)
      return true;

    return false;
  }

  /**
   * Inner class bundling the three zipped values so the following flatMap receives them as one
   * object.
   */
  private class FollowUnfollowDataHolder {
    final String userId;
    final String oAuthToken;
    final boolean userHasValidCredentials;

    public FollowUnfollowDataHolder(String userId, String oAuthToken, boolean userHasValidCredentials) {
      this.userId = userId;
      this.oAuthToken = oAuthToken;
      this.userHasValidCredentials = userHasValidCredentials;
    }
  }


}
