/*
 * Connects UserService to the app: server answers are turned into app models by UserTransformer. A
 * successful user read is written into SharedPreferencesRepository, where the abo flags are read
 * back through isAboPureExisting and getAboStudyValue. The one UserBookmarks instance is built
 * here over the same service, JSON module and preferences, so bookmarks and user data use the same
 * stored token and user id. Writes happen only as a side effect of subscribing to getUser.
 */
package de.dorderia.nwzkompakt.data.repository.user;

import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.api.model.ressort.ApiThemeRessort;
import de.dorderia.nwzkompakt.data.api.service.UserService;
import de.dorderia.nwzkompakt.data.enums.SubscriptionType;
import de.dorderia.nwzkompakt.data.model.subscriptions.Subscriptions;
import de.dorderia.nwzkompakt.data.model.user.User;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.data.transformer.UserTransformer;

import java.util.List;

import rx.Observable;

/**
 * The logged-in user's data. The calls without a token argument use the stored access token
 * ("nwz.login.access.token"); the server answers an unknown token with HTTP 401.
 */
public class UserUseCase {

  private final UserService userService;
  private final JsonModule jsonModule;
  private final SharedPreferencesRepository sharedPreferencesRepository;
  private final UserBookmarks userBookmarks;

  public UserUseCase(UserService userService, JsonModule jsonModule,
                     SharedPreferencesRepository sharedPreferencesRepository) {
    this.userService = userService;
    this.jsonModule = jsonModule;
    this.sharedPreferencesRepository = sharedPreferencesRepository;
    // Built once per use case, which lets getUserBookmarks hand out the same cache each time.
    this.userBookmarks = new UserBookmarks(userService, jsonModule, sharedPreferencesRepository);
  }

  /**
   * Reads the user of the token. A user the server knows (code 200) is stored: the subscription
   * and abo flags, the Studyplus group, and the name, address and customer number the screens
   * read. The first name is stored by the login.
   */
  public Observable<User> getUser(String token) {
    // Uses the token passed in rather than the stored one.
    return userService.getUser(token)
        .map(apiRootUser -> UserTransformer.transform(jsonModule, apiRootUser))
        .doOnNext(user -> {
          // Any other answer is passed on untouched and writes nothing, so the values stored
          // before stay in place.
          if (user.code == 200 && user.userId != null) {
            // Runs on the thread that emits, once for each subscription. The commits in saveUser
            // block that thread.
            saveUser(user);
          }
        });
  }

  /**
   * Each value is committed separately in this order, so a reader running in between can see a mix
   * of old and new values.
   */
  private void saveUser(User user) {
    sharedPreferencesRepository.putBooleanSynchronously("nwz.user.issubscribed", user.isSubscribed);
    // Same key as KEY_ABO_PURE, which isAboPureExisting reads.
    sharedPreferencesRepository.putBooleanSynchronously("nwz.user.isabopure", user.isAboTypePur);
    // Same key as KEY_ABO_STUDY_TYPE, which getAboStudyValue reads.
    sharedPreferencesRepository.putIntegerSynchronously("nwz.user.abostudyType", user.aboTypeStudyPlus);
    sharedPreferencesRepository.putStringSynchronously("nwz.user.last.name", user.lastName);
    sharedPreferencesRepository.putStringSynchronously("nwz.user.email", user.email);
    sharedPreferencesRepository.putStringSynchronously("nwz.user.zipcode", user.zipcode);
    sharedPreferencesRepository.putStringSynchronously("nwz.user.city", user.city);
    sharedPreferencesRepository.putStringSynchronously("nwz.user.gp", user.gp);
  }

  /**
   * The same instance on every call, so every screen sees the same cached bookmarks.
   */
  public UserBookmarks getUserBookmarks() {
    return userBookmarks;
  }

  /**
   * The ressorts the user picked for "my news".
   */
  public Observable<List<ApiThemeRessort>> getUserRessorts() {
    // The stored token is read at call time, not at subscription.
    return userService.getUserRessorts(getAccessToken())
        .map(apiRootRessorts -> UserTransformer.transform(jsonModule, apiRootRessorts));
  }

  /**
   * The categories, authors and topics the user follows.
   */
  public Observable<Subscriptions> getSubscriptions() {
    // The service already answers Subscriptions, so no transform is needed.
    return userService.getSubscriptions(getAccessToken());
  }

  /**
   * Follows a category or author channel or a topic for the user of the token; answers what the
   * user follows afterwards.
   */
  public Observable<Subscriptions> follow(String token, SubscriptionType subscriptionType, String value) {
    // The enum's getName() is the string sent to the server as the subscription type.
    return userService.follow(token, subscriptionType.getName(), value);
  }

  /**
   * Mirrors follow, with the same token and type handling; answers what the user follows
   * afterwards.
   */
  public Observable<Subscriptions> unfollow(String token, SubscriptionType subscriptionType, String value) {
    return userService.unfollow(token, subscriptionType.getName(), value);
  }

  private String getAccessToken() {
    // Answers KEY_NOT_FOUND when no token is stored, and that string is then sent as the token.
    return sharedPreferencesRepository.getStringSynchronously("nwz.login.access.token");
  }
}
