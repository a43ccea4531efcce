/*
 * Caches one user's bookmarked article ids and ties that cache to the user id it was loaded for.
 * isInitialized compares that id with the stored "nwz.user.id". Both fields are read and written
 * only inside synchronized members, and every server answer replaces the cache whole through
 * cache. The cache should be loaded with getUserBookmarksAndCache before any toggling: toggles
 * made first start from an empty list, and postUserBookmarks would then send only those ids.
 */
package de.dorderia.nwzkompakt.data.repository.user;

import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.api.model.user.bookmarks.ApiRootBookmarks;
import de.dorderia.nwzkompakt.data.api.service.UserService;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.data.transformer.UserTransformer;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The logged-in user's bookmarked article ids, cached in memory. The list is read from the server
 * once per user (getUserBookmarksAndCache), changed in the cache (toggleArticleIsBookmarked) and
 * written back whole (postUserBookmarks). The server calls use the stored access token.
 */
public class UserBookmarks {

  private final UserService userService;
  private final JsonModule jsonModule;
  private final SharedPreferencesRepository sharedPreferencesRepository;

  /**
   * Null means nothing has been cached yet; otherwise the ids are kept in the order they were
   * added.
   */
  private List<String> bookmarks;
  /**
   * The user the cached list belongs to; set only together with bookmarks, in cache.
   */
  private String bookmarksUserId;

  UserBookmarks(UserService userService, JsonModule jsonModule,
                SharedPreferencesRepository sharedPreferencesRepository) {
    this.userService = userService;
    this.jsonModule = jsonModule;
    this.sharedPreferencesRepository = sharedPreferencesRepository;
  }

  /**
   * True when the cache holds the bookmarks of the user who is logged in now.
   */
  public synchronized boolean isInitialized() {
    // When no user id is stored, the read answers KEY_NOT_FOUND, which never matches a real cached
    // id, so this is false.
    return bookmarks != null && bookmarksUserId != null
        && bookmarksUserId.equals(sharedPreferencesRepository.getStringSynchronously("nwz.user.id"));
  }

  /**
   * Reads the user's bookmarks from the server into the cache; emits the user id.
   */
  public Observable<String> getUserBookmarksAndCache(final String userId) {
    // The token is read when this method is called, not when the Observable is subscribed. A token
    // stored in between is therefore not used.
    return userService.getBookmarks(getAccessToken())
        .map(apiRootBookmarks -> {
          // The given userId is recorded as the owner without being checked against the token's
          // user.
          cache(userId, UserTransformer.transform(jsonModule, apiRootBookmarks));
          return userId;
        });
  }

  /**
   * Adds the article to the cached bookmarks, or removes it when it is there already.
   *
   * @param articleType the article's type; the bookmarks hold article ids only
   * @return whether the article is bookmarked now
   */
  public synchronized boolean toggleArticleIsBookmarked(String articleId, String articleType) {
    if (bookmarks == null) {
      bookmarks = new ArrayList<>();
    }
    // remove answers true when the id was in the list, so one call both tests and removes.
    if (bookmarks.remove(articleId)) {
      return false;
    }
    // Appending at the end keeps the list in oldest-first order, which getBookmarks promises.
    bookmarks.add(articleId);
    return true;
  }

  /**
   * Writes the cached bookmarks to the server, which answers the stored list; that list becomes the
   * cache. Emits the user id.
   */
  public Observable<String> postUserBookmarks() {
    // Fixed at call time. Before the first load it falls back to the stored user id, which is
    // KEY_NOT_FOUND when none is stored.
    final String userId = bookmarksUserId != null ? bookmarksUserId : sharedPreferencesRepository.getStringSynchronously("nwz.user.id");
    // getBookmarks takes a copy now, so toggles made after this call are not part of this request.
    return userService.postBookmarks(getAccessToken(), new ApiRootBookmarks.Bookmarks(getBookmarks()))
        .map(apiRootBookmarks -> {
          // The server's list overwrites the cache, including any toggle made while the request
          // was running.
          cache(userId, UserTransformer.transform(jsonModule, apiRootBookmarks));
          return userId;
        });
  }

  public synchronized boolean isArticleBookmarked(String articleId) {
    return bookmarks != null && bookmarks.contains(articleId);
  }

  /**
   * A copy of the cached article ids, oldest first; empty when nothing is cached.
   */
  public synchronized List<String> getBookmarks() {
    // A copy, so a caller can change or iterate it without holding this object's lock.
    return bookmarks != null ? new ArrayList<>(bookmarks) : new ArrayList<>();
  }

  private synchronized void cache(String userId, List<String> articleIds) {
    // The list is copied in so that later changes to the caller's list do not reach the cache;
    // null becomes an empty list.
    bookmarks = articleIds != null ? new ArrayList<>(articleIds) : new ArrayList<>();
    bookmarksUserId = userId;
  }

  private String getAccessToken() {
    // Same key as UserUseCase uses. When no token is stored, KEY_NOT_FOUND is sent as the token.
    return sharedPreferencesRepository.getStringSynchronously("nwz.login.access.token");
  }
}
