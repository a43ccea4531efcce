/*
 * All loading goes through one ResortCache that every method here shares. getResort and getResorts
 * read the cache first unless told CLOUD_ONLY, and every server answer is saved into it.
 * getNextResortPage extends the cached entry one page at a time; with nothing cached, it starts
 * again at page 1. Search results keep their term, which sends their later pages to SearchService
 * instead of ContentService. clearCache empties all of it at once.
 */
package de.dorderia.nwzkompakt.data.repository.resort;

import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.api.model.ressort.ApiRootRessort;
import de.dorderia.nwzkompakt.data.api.service.ContentService;
import de.dorderia.nwzkompakt.data.api.service.SearchService;
import de.dorderia.nwzkompakt.data.model.resort.ArticleCard;
import de.dorderia.nwzkompakt.data.model.resort.ContentPort;
import de.dorderia.nwzkompakt.data.model.resort.Resort;
import de.dorderia.nwzkompakt.data.repository.DataSourceStrategy;
import de.dorderia.nwzkompakt.data.repository.article.ArticleRepository;
import de.dorderia.nwzkompakt.data.repository.newsticker.NewsTickerUseCase;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.data.repository.user.UserBookmarks;
import de.dorderia.nwzkompakt.data.transformer.ResortTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

/**
 * Ressort lists: a ressort's pages, several ressorts in one answer (the start page, "my news"),
 * search results and the user's bookmarks ("my_bookmarks"). What was loaded stays in memory, so
 * the article pager sees the list as the list screen loaded it.
 */
public class ResortUseCase {

  private final ContentService contentService;
  private final SearchService searchService;
  private final ArticleRepository articleRepository;
  private final UserBookmarks userBookmarks;
  private final SharedPreferencesRepository sharedPreferencesRepository;
  private final JsonModule jsonModule;
  private final NewsTickerUseCase newsTickerUseCase;
  /**
   * Each use case instance has its own cache, so screens share cached lists only when they share
   * this object.
   */
  private final ResortCache resortCache = new ResortCache();

  public ResortUseCase(ContentService contentService, SearchService searchService,
                       ArticleRepository articleRepository, UserBookmarks userBookmarks,
                       SharedPreferencesRepository sharedPreferencesRepository, JsonModule jsonModule,
                       NewsTickerUseCase newsTickerUseCase) {
    this.contentService = contentService;
    this.searchService = searchService;
    this.articleRepository = articleRepository;
    this.userBookmarks = userBookmarks;
    this.sharedPreferencesRepository = sharedPreferencesRepository;
    this.jsonModule = jsonModule;
    this.newsTickerUseCase = newsTickerUseCase;
  }

  /**
   * The ressort's first page, or every page loaded so far when it comes from the cache.
   * Constants.PROXY_RESORT_ID_BOOKMARKS gives the logged-in user's bookmarked articles. From the
   * cache: when the server cannot answer for the id (e.g. "home", the start page's first part), the
   * part of a multi-ressort answer with that id is the answer, if one was loaded.
   * Constants.RESORT_ID_NEWS_TICKER gives the news ticker's articles as the ticker loaded them.
   *
   * @param dataSourceStrategy CLOUD_ONLY loads the first page again and replaces what is cached;
   *                           CACHE_FIRST or null answer from the cache when the ressort is there
   */
  public Observable<Resort> getResort(final String resortId, DataSourceStrategy dataSourceStrategy) {
    // The ticker path ignores the strategy passed in and always asks with CACHE_FIRST.
    if (Constants.RESORT_ID_NEWS_TICKER.equals(resortId)) {
      return newsTickerUseCase.getNewsTickerRessort(DataSourceStrategy.CACHE_FIRST);
    }
    if (dataSourceStrategy == DataSourceStrategy.CLOUD_ONLY) {
      return getResortFromServerAndCache(resortId);
    }
    // Trace for CACHE_FIRST: a cached entry is emitted with every page loaded so far. Otherwise
    // the server is asked, and the result is cached as page 1. If that request fails, a loaded
    // multi-ressort part with this id answers instead, and only when there is none does the
    // original error reach the subscriber.
    return resortCache.get(resortId)
        .switchIfEmpty(Observable.defer(() -> getResortFromServerAndCache(resortId))
            .onErrorResumeNext(error -> resortCache.getPart(resortId).switchIfEmpty(Observable.error(error))));
  }

  private Observable<Resort> getResortFromServerAndCache(final String resortId) {
    // The bookmarks proxy is not a server ressort, so it is assembled from single articles and
    // cached as one page.
    if (Constants.PROXY_RESORT_ID_BOOKMARKS.equals(resortId)) {
      return getBookmarksResort()
          .doOnNext(resort -> resortCache.save(resortId, resort, 1));
    }
    // A null page asks for the first page; the save records 1 loaded page, so the next page
    // requested will be 2.
    return contentService.getRessort(resortId, null)
        .map(this::transform)
        .doOnNext(resort -> resortCache.save(resortId, resort, 1));
  }

  /**
   * Loads the page after the last loaded one and appends it to the cached ressort. Emits the whole
   * ressort, every page so far; once a page brings no cards, it no longer has endless scrolling.
   * With nothing cached, it loads the first page.
   */
  public Observable<Resort> getNextResortPage(final String resortId) {
    // defer reads the cache when subscribed, not when the Observable is built, so it sees pages
    // appended in between.
    return Observable.defer(() -> {
      final Resort loaded = resortCache.getSynchronously(resortId);
      if (loaded == null) {
        return getResortFromServerAndCache(resortId);
      }
      // Example: with pages 1 and 2 cached, getLoadedPages gives 2, and page 3 is requested.
      final int nextPage = resortCache.getLoadedPages(resortId) + 1;
      Observable<ApiRootRessort> page = loaded.searchTerm != null
          ? searchService.search(loaded.searchTerm, nextPage)
          : contentService.getRessort(resortId, nextPage);
      return page
          .map(this::transform)
          .map(nextResortPage -> appendPage(resortId, loaded, nextResortPage, nextPage));
    });
  }

  private Resort appendPage(String resortId, Resort loaded, Resort nextResortPage, int nextPage) {
    // Copies into a new list, so the cached ressort's own list stays unchanged until the save
    // below replaces the entry.
    List<ContentPort> contentPorts = new ArrayList<>(loaded.contentPorts);
    contentPorts.addAll(nextResortPage.contentPorts);
    Resort resort = Resort.setContentPorts(loaded, contentPorts);
    // Once false, this stays false. Example: a loaded ressort with endless scrolling plus a next
    // page of 0 items gives false, while a next page of 5 items keeps it true.
    resort.hasEndlessScrolling = loaded.hasEndlessScrolling && nextResortPage.getAllContentPortsItemsCount() > 0;
    resort.setSearchTerm(loaded.searchTerm);
    // Passes the loaded ressort's id and title, not those of the new page, as the cards' ressort
    // data.
    ResortTransformer.setRessortDataOfArticleCards(resort, loaded.id, loaded.title);
    // Saved with nextPage, so the following call asks for nextPage + 1; a page that fails saves
    // nothing, and the count stays as it was.
    resortCache.save(resortId, resort, nextPage);
    return resort;
  }

  /**
   * Several ressorts in one answer, one per part of resortIds (joined by ";"). "startseite" gives
   * the start page. getResort falls back to these parts for ids the server does not answer.
   */
  public Observable<List<Resort>> getResorts(final String resortIds, DataSourceStrategy dataSourceStrategy) {
    // defer postpones the request until subscription, so building fromServer sends nothing when
    // the cache answers.
    Observable<List<Resort>> fromServer = Observable.defer(() -> contentService.getMultipleRessorts(resortIds, null)
        .map(apiMultipleRessorts -> ResortTransformer.transform(jsonModule, apiMultipleRessorts))
        .doOnNext(resorts -> resortCache.saveList(resortIds, resorts)));
    if (dataSourceStrategy == DataSourceStrategy.CLOUD_ONLY) {
      return fromServer;
    }
    // Only the exact joined id string hits the cache; the parts saved alongside it serve
    // getResort's fallback.
    return resortCache.getList(resortIds).switchIfEmpty(fromServer);
  }

  /**
   * The articles matching the search term, as a ressort holding the term; cached under the id the
   * server gives it, and paged with getNextResortPage.
   */
  public Observable<Resort> search(final String searchTerm) {
    return searchService.search(searchTerm, null)
        .map(this::transform)
        .doOnNext(resort -> {
          resort.setSearchTerm(searchTerm);
          // Cached under the server's id, not under the term, so a later search whose answer has
          // the same id replaces this entry and resets its page count to 1.
          resortCache.save(resort.id, resort, 1);
        });
  }

  /**
   * The user's bookmarked articles, in the order stored; ids the server no longer knows are left
   * out.
   */
  private Observable<Resort> getBookmarksResort() {
    // Read when this method runs, not on subscription, so an Observable that has already been
    // built does not see a later change of user.
    String userId = sharedPreferencesRepository.getStringSynchronously("nwz.user.id");
    // getBookmarks is read only after getUserBookmarksAndCache emits. concatMap keeps the stored
    // order and makes one article request at a time. A failing article is replaced by an empty
    // result and so dropped, and toList waits until every request has finished.
    return userBookmarks.getUserBookmarksAndCache(userId)
        .concatMap(cachedUserId -> Observable.from(userBookmarks.getBookmarks()))
        .concatMap(articleId -> articleRepository.getArticle(articleId)
            .map(ArticleCard::new)
            .onErrorResumeNext(Observable.empty()))
        .toList()
        .map(articleCards -> {
          List<ContentPort> contentPorts = Collections.singletonList(new ContentPort(articleCards));
          Resort resort = new Resort(null, Constants.PROXY_RESORT_ID_BOOKMARKS,
              Constants.PROXY_RESORT_TITLE_BOOKMARKS, contentPorts, false);
          // setPositionOnArticleCards returns the Resort to use, so its result is assigned before
          // the cards get their ressort data.
          resort = ResortTransformer.setPositionOnArticleCards(resort);
          ResortTransformer.setRessortDataOfArticleCards(resort, resort.id, resort.title);
          return resort;
        });
  }

  private Resort transform(ApiRootRessort apiRootRessort) {
    return ResortTransformer.transform(jsonModule, apiRootRessort.ressort);
  }

  /**
   * Forgets every cached ressort; emits once (null) when done.
   */
  public Observable<Void> clearCache() {
    // fromCallable clears the cache only when subscribed; building the Observable alone changes
    // nothing.
    return Observable.fromCallable(() -> {
      resortCache.clear();
      return null;
    });
  }
}
