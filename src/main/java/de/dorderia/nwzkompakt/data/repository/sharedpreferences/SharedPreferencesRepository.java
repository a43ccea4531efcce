/*
 * Gives typed, named access to one private preferences file. The synchronous getters and setters
 * read and write that file directly, and each setter commits before it returns. The Observable
 * members wrap those same synchronous calls. The named settings fix the key for a generic call.
 * The quick-menu ressort list is kept as a single JSON string that JsonModule converts in both
 * directions, with a separate flag that tells an empty list apart from one never set. All
 * instances opened with the same name share one file, so a write through one instance is seen by
 * every other.
 */
package de.dorderia.nwzkompakt.data.repository.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.model.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The app's key-value store. A string read for a key that was never written answers KEY_NOT_FOUND,
 * which callers compare against; booleans default to false, numbers to 0. The Observable members
 * read or write when they are subscribed, so they run on the subscriber's scheduler.
 */
public class SharedPreferencesRepository {

  /**
   * Used as the default by getStringSynchronously(key), so an absent key reads as this string
   * rather than null. Only containsKey tells whether a key was really written.
   */
  public static final String KEY_NOT_FOUND = "nwz.shared.preferences.keyNotFound";

  private static final String PREFERENCES_NAME = "nwz.shared.preferences";

  private static final String KEY_LOGIN_USERNAME = "nwz.login.username";
  private static final String KEY_LOGIN_PASSWORD = "nwz.login.password";
  private static final String KEY_CURRENT_VISIBLE_RESORT = "nwz.resort.current.visible.page";
  private static final String KEY_FOURTEEN_DAYS_TRIAL_ACTIVE = "nwz.user.fourteen.days.trial.active";
  private static final String KEY_ONBOARDING_DONE = "nwz.onboarding.done";
  private static final String KEY_TRACKING_ACTIVATED = "nwz.tracking.activated";
  private static final String KEY_ABO_PURE = "nwz.user.isabopure";
  private static final String KEY_ABO_STUDY_TYPE = "nwz.user.abostudyType";
  private static final String KEY_CONSENT_SCREEN_SEEN = "nwz.consent.screen.seen";
  private static final String KEY_APP_ENVIRONMENT = "nwz.app.environment";
  private static final String KEY_QUICKMENU_RESSORTS = "nwz.quickmenu.ressorts";
  private static final String KEY_QUICKMENU_RESSORTS_INITIALIZED = "nwz.quickmenu.ressorts.initialized";

  private final SharedPreferences sharedPreferences;
  private final JsonModule jsonModule;

  public SharedPreferencesRepository(Context context, JsonModule jsonModule) {
    // MODE_PRIVATE keeps the file to this app. Android hands back the same SharedPreferences
    // object for the same name, so every repository instance works on one shared store.
    this.sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    this.jsonModule = jsonModule;
  }

  // Observable members

  public Observable<String> get(final String key) {
    // fromCallable defers the read until subscription and reads again for each new subscriber, so
    // a value written between two subscriptions is picked up.
    return Observable.fromCallable(() -> getStringSynchronously(key));
  }

  public Observable<Boolean> getBoolean(final String key) {
    return Observable.fromCallable(() -> getBooleanSynchronously(key));
  }

  public Observable<String> put(final String key, final String value) {
    // The write happens only when subscribed. Emitting the value written lets a chain carry it on
    // without reading it back.
    return Observable.fromCallable(() -> {
      putStringSynchronously(key, value);
      return value;
    });
  }

  public Observable<Boolean> putBoolean(final String key, final boolean value) {
    return Observable.fromCallable(() -> {
      putBooleanSynchronously(key, value);
      return value;
    });
  }

  public Observable<Long> putLong(final String key, final long value) {
    return Observable.fromCallable(() -> {
      putLongSynchronously(key, value);
      return value;
    });
  }

  public Observable<String> getLoginUsername() {
    return get(KEY_LOGIN_USERNAME);
  }

  public Observable<String> getLoginPassword() {
    return get(KEY_LOGIN_PASSWORD);
  }

  public Observable<String> putLoginUsername(String username) {
    return put(KEY_LOGIN_USERNAME, username);
  }

  public Observable<String> putLoginPassword(String password) {
    return put(KEY_LOGIN_PASSWORD, password);
  }

  public Observable<String> putResortIdOfCurrentVisibleResortPage(String resortId) {
    return put(KEY_CURRENT_VISIBLE_RESORT, resortId);
  }

  public Observable<String> getResortIdOfCurrentVisibleResortPage() {
    return get(KEY_CURRENT_VISIBLE_RESORT);
  }

  // Synchronous members

  public String getStringSynchronously(String key) {
    // With this default a caller compares against KEY_NOT_FOUND instead of checking for null.
    return getStringSynchronously(key, KEY_NOT_FOUND);
  }

  public String getStringSynchronously(String key, String defaultValue) {
    // Any default may be passed, null included; getQuickmenuRessorts relies on null to detect an
    // absent key.
    return sharedPreferences.getString(key, defaultValue);
  }

  public void putStringSynchronously(String key, String value) {
    // commit writes to disk before it returns, so this blocks the calling thread. Each put opens
    // its own editor, so consecutive puts are separate writes, not one batch.
    sharedPreferences.edit().putString(key, value).commit();
  }

  public boolean getBooleanSynchronously(String key) {
    return sharedPreferences.getBoolean(key, false);
  }

  public void putBooleanSynchronously(String key, boolean value) {
    sharedPreferences.edit().putBoolean(key, value).commit();
  }

  /**
   * The primitive read is boxed into a Long. An absent key gives 0, the same as a stored 0.
   */
  public Long getLongSynchronously(String key) {
    return sharedPreferences.getLong(key, 0L);
  }

  public void putLongSynchronously(String key, long value) {
    sharedPreferences.edit().putLong(key, value).commit();
  }

  /**
   * An absent key reads as 0; getAboStudyValue takes 0 to mean no group.
   */
  public int getSyncInteger(String key) {
    return sharedPreferences.getInt(key, 0);
  }

  public void putIntegerSynchronously(String key, int value) {
    sharedPreferences.edit().putInt(key, value).commit();
  }

  /**
   * This separates a stored false, 0 or string from an absent key, since those defaults look the
   * same as real values.
   */
  public Boolean containsKey(String key) {
    return sharedPreferences.contains(key);
  }

  public String getLoginUsernameSynchronously() {
    return getStringSynchronously(KEY_LOGIN_USERNAME);
  }

  public String getLoginPasswordSynchronously() {
    return getStringSynchronously(KEY_LOGIN_PASSWORD);
  }

  public void putLoginUsernameSynchronously(String username) {
    putStringSynchronously(KEY_LOGIN_USERNAME, username);
  }

  public void putLoginPasswordSynchronously(String password) {
    putStringSynchronously(KEY_LOGIN_PASSWORD, password);
  }

  // Named settings

  public boolean isFourteenDaysTrialActive() {
    // False until something sets it, which includes any time after clearAllPreferencesNow.
    return getBooleanSynchronously(KEY_FOURTEEN_DAYS_TRIAL_ACTIVE);
  }

  public void setFourteenDaysTrialActive(boolean active) {
    putBooleanSynchronously(KEY_FOURTEEN_DAYS_TRIAL_ACTIVE, active);
  }

  public boolean isOnboardingDone() {
    return getBooleanSynchronously(KEY_ONBOARDING_DONE);
  }

  /**
   * Only ever set to true here; nothing in this class turns it back to false except
   * clearAllPreferencesNow.
   */
  public void setOnboardingDone() {
    putBooleanSynchronously(KEY_ONBOARDING_DONE, true);
  }

  public boolean isTrackingActivated() {
    return getBooleanSynchronously(KEY_TRACKING_ACTIVATED);
  }

  public void setTrackingActivated(boolean activated) {
    putBooleanSynchronously(KEY_TRACKING_ACTIVATED, activated);
  }

  /**
   * Written from the user data at login (UserUseCase) and reset at logout.
   */
  public boolean isAboPureExisting() {
    return getBooleanSynchronously(KEY_ABO_PURE);
  }

  /**
   * The user's Studyplus group, 0 for none. Written from the user data at login and reset at
   * logout.
   */
  public int getAboStudyValue() {
    return getSyncInteger(KEY_ABO_STUDY_TYPE);
  }

  public boolean isConsentScreenSeen() {
    return getBooleanSynchronously(KEY_CONSENT_SCREEN_SEEN);
  }

  public void setConsentScreenSeen() {
    putBooleanSynchronously(KEY_CONSENT_SCREEN_SEEN, true);
  }

  /**
   * The value of a Constants.AppEnvironment; LIVE until another one is set.
   */
  public int getAppEnvironment() {
    // The default is given explicitly here instead of going through getSyncInteger, so an unset
    // environment reads as LIVE rather than 0.
    return sharedPreferences.getInt(KEY_APP_ENVIRONMENT, Constants.AppEnvironment.LIVE.value);
  }

  public void setAppEnvironment(int appEnvironment) {
    putIntegerSynchronously(KEY_APP_ENVIRONMENT, appEnvironment);
  }

  public void clearAllPreferencesNow() {
    // Removes every key in this file at once: login data, the flags, the quick-menu list and the
    // app environment. Afterwards the flags read false again and getAppEnvironment reads LIVE.
    sharedPreferences.edit().clear().commit();
  }

  public List<MenuItem> getQuickmenuRessorts() {
    // A null default is used here instead of KEY_NOT_FOUND, so the sentinel string is never handed
    // to the JSON parser.
    String json = sharedPreferences.getString(KEY_QUICKMENU_RESSORTS, null);
    if (json == null) {
      return new ArrayList<>();
    }
    // The anonymous TypeToken subclass carries the full generic type List<MenuItem> to the parser,
    // not just a raw List.
    List<MenuItem> ressorts = jsonModule.fromJson(json, new TypeToken<List<MenuItem>>() {
    }.getType());
    // When the parse answers null, an empty list is returned, so callers never get null from this
    // method.
    return ressorts != null ? ressorts : new ArrayList<>();
  }

  public void putQuickmenuRessorts(List<MenuItem> ressorts) {
    // The whole list is written as one string and replaces the previous one; there is no merging
    // with what was stored.
    putStringSynchronously(KEY_QUICKMENU_RESSORTS, jsonModule.toJson(ressorts));
  }

  public boolean isQuickmenuRessortsInitialized() {
    return getBooleanSynchronously(KEY_QUICKMENU_RESSORTS_INITIALIZED);
  }

  public void setQuickmenuRessortsInitialized() {
    // getQuickmenuRessorts answers an empty list both when nothing was stored and when an empty
    // list was stored, so this flag is what tells the two apart.
    putBooleanSynchronously(KEY_QUICKMENU_RESSORTS_INITIALIZED, true);
  }
}
