/*
 * Backs one article list screen. attach subscribes a load for the screen's ressort id, and every
 * result goes through ViewModelObserver, which stores it as viewModel and draws it. Later paging,
 * taps on the region title and start-list edits all read that stored viewModel, so they act on
 * what was drawn last. The CompositeSubscription is made in attach and unsubscribed in detach, and
 * reload runs only while it is live. isLoading is set for each load and cleared when the load
 * ends, and it gates only the paging.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist;

import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.component.module.ThreadingModule;
import de.dorderia.nwzkompakt.data.api.model.ressort.ApiThemeRessort;
import de.dorderia.nwzkompakt.data.model.concierge.Concierge;
import de.dorderia.nwzkompakt.data.model.menu.MenuItem;
import de.dorderia.nwzkompakt.data.model.resort.ArticleCard;
import de.dorderia.nwzkompakt.data.model.resort.ContentPort;
import de.dorderia.nwzkompakt.data.model.resort.Resort;
import de.dorderia.nwzkompakt.data.repository.DataSourceStrategy;
import de.dorderia.nwzkompakt.data.repository.ad.AdRepository;
import de.dorderia.nwzkompakt.data.repository.article.ArticleUseCase;
import de.dorderia.nwzkompakt.data.repository.concierge.ConciergeUseCase;
import de.dorderia.nwzkompakt.data.repository.login.LoginFollowUseCase;
import de.dorderia.nwzkompakt.data.repository.menu.MenuAndLocalAreaUseCase;
import de.dorderia.nwzkompakt.data.repository.resort.ResortUseCase;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.data.repository.user.UserBookmarks;
import de.dorderia.nwzkompakt.data.repository.user.UserUseCase;
import de.dorderia.nwzkompakt.presentation.lib.listener.NewOnScrollListener;
import de.dorderia.nwzkompakt.presentation.model.ArticleListViewModel;
import de.dorderia.nwzkompakt.presentation.mvp.Presenter;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.tag.ArticlePagerFragmentTag;
import de.dorderia.nwzkompakt.presentation.page.resort.search.SearchResultFragment;
import de.dorderia.nwzkompakt.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Loads the list of one article list screen and handles its taps, pull-to-refresh and paging.
 * The screen's ressort id decides what is loaded: "startseite" the start page with the greeting
 * and weather, "myNews" the user's ressorts, SEARCH_RESORT_ID the search results for the term
 * given as the name, any other id that ressort (the bookmarks too).
 */
class ArticleListPresenter implements Presenter<ArticleListView>, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, NewOnScrollListener.OnLoadMoreListener {

    /**
     * Ressort id of the search results; the screen's name is the search term.
     */
    static final String SEARCH_RESORT_ID = SearchResultFragment.SEARCH_RESORT_ID;

    /**
     * The start page is loaded as several parts plus the concierge, not as one ressort.
     */
    private static final String START_PAGE_RESORT_ID = "startseite";
    /**
     * Id of the start page's first part, the top news, which is always shown.
     */
    private static final String START_PAGE_HOME_PART_ID = "home";
    /**
     * Id of the concierge (greeting and weather) on the start page: the app's home region.
     */
    private static final int START_PAGE_CONCIERGE_ID = 0;
    /**
     * A card's link below this address names a ressort of the site, e.g. ".../sport/".
     */
    private static final String SITE_ROOT_URL = "https://www.newsapp.example/";
    /**
     * Stamped with the current time in milliseconds on every list delivered.
     */
    private static final String PREFS_KEY_LAST_RESSORTS_LOAD_TIME = "nwz.last.ressorts.load.time";

    private final ThreadingModule threadingModule;
    private final UserUseCase userUseCase;
    private final ResortUseCase resortUseCase;
    private final ConciergeUseCase conciergeUseCase;
    private final MenuAndLocalAreaUseCase menuAndLocalAreaUseCase;
    private final LoginFollowUseCase loginFollowUseCase;
    private final SharedPreferencesRepository sharedPreferencesRepository;
    private final AdRepository adRepository;
    private final ArticleUseCase articleUseCase;
    /**
     * resortId picks the load branch; resortName is also the search term and the tracking name.
     */
    private final String resortId;
    private final String resortName;
    /**
     * Passed unchanged into every list model.
     */
    private final boolean openAsSinglePage;
    private final UserBookmarks userBookmarks;

    private ArticleListView view;
    /**
     * A new one is made on each attach, because a composite that was unsubscribed unsubscribes
     * anything added to it later at once.
     */
    private CompositeSubscription compositeSubscription;
    /**
     * The list drawn last; the next page is asked for in its name.
     */
    private ArticleListViewModel viewModel;
    /**
     * True from the start of a load or page until it completes or fails, or until detach; while it
     * is true, onLoadMore does nothing.
     */
    private boolean isLoading = false;

    ArticleListPresenter(ThreadingModule threadingModule, UserUseCase userUseCase, ResortUseCase resortUseCase,
                         ConciergeUseCase conciergeUseCase, MenuAndLocalAreaUseCase menuAndLocalAreaUseCase,
                         LoginFollowUseCase loginFollowUseCase, SharedPreferencesRepository sharedPreferencesRepository,
                         AdRepository adRepository, ArticleUseCase articleUseCase, String resortId, String resortName,
                         boolean openAsSinglePage, UserBookmarks userBookmarks) {
        this.threadingModule = threadingModule;
        this.userUseCase = userUseCase;
        this.resortUseCase = resortUseCase;
        this.conciergeUseCase = conciergeUseCase;
        this.menuAndLocalAreaUseCase = menuAndLocalAreaUseCase;
        this.loginFollowUseCase = loginFollowUseCase;
        this.sharedPreferencesRepository = sharedPreferencesRepository;
        this.adRepository = adRepository;
        this.articleUseCase = articleUseCase;
        this.resortId = resortId;
        this.resortName = resortName;
        this.openAsSinglePage = openAsSinglePage;
        this.userBookmarks = userBookmarks;
    }

    /**
     * Draws the list, from the cache when it was loaded before.
     */
    @Override
    public void attach(ArticleListView view) {
        this.view = view;
        compositeSubscription = new CompositeSubscription();
        // The screen is tracked only with analytics consent, under its name or, when it has none,
        // its id.
        if (App.getComponent().getDataModule().getConsentUtils().isFirebaseAnalyticsTrackingActivated()) {
            view.trackScreenFirebase(resortName != null ? resortName : resortId);
        }
        // Cache first, so a list loaded before shows at once; reload and pull-to-refresh go to the
        // server.
        load(DataSourceStrategy.CACHE_FIRST);
    }

    /**
     * Called from onDestroyView and again from onDetach.
     */
    @Override
    public void detach() {
        if (compositeSubscription != null) {
            // A second unsubscribe, from the second detach call, does nothing.
            compositeSubscription.unsubscribe();
        }
        // Reset so that paging works again after the next attach, even when a load was cut off.
        isLoading = false;
    }

    String getResortId() {
        return resortId;
    }

    /**
     * The floating push settings button is not shown on the lists.
     */
    boolean isFloatingPushButtonEnabled() {
        return false;
    }

    /**
     * Loads the list again from the server.
     */
    void reload() {
        // Only while attached: after detach the composite is unsubscribed, so a refresh then
        // starts nothing.
        if (view != null && compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
            load(DataSourceStrategy.CLOUD_ONLY);
        }
    }

    @Override
    public void onRefresh() {
        reload();
    }

    /**
     * The next page of a ressort with endless scrolling; the whole list so far is drawn again.
     */
    @Override
    public void onLoadMore() {
        // Paging needs a drawn single ressort with endless scrolling and no load in flight; a
        // second scroll event during a page is dropped.
        if (isLoading || viewModel == null || !viewModel.hasEndlessScrolling || viewModel.getRessort() == null) {
            return;
        }
        isLoading = true;
        final Resort loaded = viewModel.getRessort();
        // The next page is asked for by the id of the ressort drawn last, and its model is built
        // with isInitialLoading false.
        compositeSubscription.add(resortUseCase.getNextResortPage(loaded.id)
                .map(resort -> singleResortViewModel(resort, false))
                .subscribeOn(threadingModule.getIoScheduler())
                .observeOn(threadingModule.getMainScheduler())
                .subscribe(new ViewModelObserver()));
    }

    void openArticleById(String articleId) {
        if (view != null) {
            view.openArticleById(articleId);
        }
    }

    void openUrlExternally(String url) {
        if (view != null) {
            view.openUrlExternally(url);
        }
    }

    /**
     * Removes the bookmark of the card from the user's bookmarks on the server.
     */
    void deleteBookmark(ArticleCard articleCard) {
        // Toggled only when bookmarked, so a repeated delete does not add the bookmark back; the
        // whole bookmark set is posted either way.
        if (userBookmarks.isArticleBookmarked(articleCard.id)) {
            userBookmarks.toggleArticleIsBookmarked(articleCard.id, articleCard.itemType);
        }
        // A failed post is only logged: the card is not restored and nothing is redrawn.
        compositeSubscription.add(userBookmarks.postUserBookmarks()
                .subscribeOn(threadingModule.getIoScheduler())
                .observeOn(threadingModule.getMainScheduler())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e, "deleteBookmark failed");
                    }

                    @Override
                    public void onNext(String s) {
                    }
                }));
    }

    /**
     * Takes the ressort of a start page section off the user's start list: the section leaves the
     * list (the adapter asks for a login first) and later loads of the start page leave it out.
     * The first time, the start list is the start page's ressorts as shown.
     */
    void removeRessort(int position, ArticleCard sectionCard) {
        if (view == null) {
            return;
        }
        // The row is removed in every case; only a logged-in user's choice is stored.
        view.removeItem(position);
        if (!loginFollowUseCase.isUserLoggedIn()) {
            return;
        }
        view.showSnackbar(sectionCard.ressortTitle);
        List<MenuItem> startList = new ArrayList<>();
        // Example: the start page has the parts home, sport and kultur, and nothing is stored yet.
        // Dismissing sport stores [kultur] and marks the list as set up, so later loads show home
        // and kultur. With no drawn model either, an empty list is stored and only home stays.
        if (sharedPreferencesRepository.isQuickmenuRessortsInitialized()) {
            startList.addAll(sharedPreferencesRepository.getQuickmenuRessorts());
        } else if (viewModel != null && viewModel.resorts != null) {
            for (Resort resort : viewModel.resorts) {
                MenuItem ressort = new MenuItem(resort.id, resort.title);
                // home is left out when building from the page, since onStartList keeps it anyway;
                // contains here and remove below depend on MenuItem equality.
                if (!START_PAGE_HOME_PART_ID.equals(resort.id) && !startList.contains(ressort)) {
                    startList.add(ressort);
                }
            }
        }
        startList.remove(new MenuItem(sectionCard.ressortId, sectionCard.ressortTitle));
        sharedPreferencesRepository.putQuickmenuRessorts(startList);
        // Marked after the put, so onStartList filters from now on, even with an empty list.
        sharedPreferencesRepository.setQuickmenuRessortsInitialized();
    }

    @Override
    public void onClick(View clickedView) {
        if (view == null) {
            return;
        }
        Object tag = clickedView.getTag();
        // A card tag wins over the view id.
        if (tag instanceof ArticlePagerFragmentTag) {
            openArticleOrLink((ArticlePagerFragmentTag) tag);
            return;
        }
        // Only the ids listed below act; any other view is ignored.
        int id = clickedView.getId();
        if (id == R.id.itemDismissRessortText || id == R.id.ressortname) {
            // Section headers and "more" rows carry the section's ressort id.
            if (tag instanceof String && !((String) tag).isEmpty()) {
                view.openSubResortFragment((String) tag);
            }
        } else if (id == R.id.region_title) {
            // Uses the local area id of the list drawn last; before any draw, or without such an
            // id, the tap does nothing.
            if (viewModel != null && !TextUtils.isEmpty(viewModel.localAreaResortId)) {
                view.openLocalAreaFragment(viewModel.localAreaResortId);
            }
        } else if (id == R.id.mytopic_header_settings) {
            view.openSubscriptionOverviewFragment();
        } else if (id == R.id.click_area_to_login) {
            view.openLogin();
        } else if (id == R.id.click_area_forgot_password) {
            view.openForgotPasswordInBrowser();
        } else if (id == R.id.register_btn) {
            view.openRegisterFragment();
        } else if (id == R.id.push_settings_custom_fab) {
            view.openPushSettingsFragment();
        }
    }

    /**
     * A card with an article id opens the article within its ressort; a card with only a link
     * opens the ressort it names, or the page.
     */
    private void openArticleOrLink(ArticlePagerFragmentTag tag) {
        // An id must be non-empty and pass Utils.isValidArticleId; otherwise the card's link is
        // used, and a card with neither opens nothing.
        if (!TextUtils.isEmpty(tag.id) && Utils.isValidArticleId(tag.id)) {
            if (TextUtils.isEmpty(tag.ressortId)) {
                view.openArticleById(tag.id);
            } else {
                view.openArticleActivity(tag.ressortId, tag.id);
            }
        } else if (!TextUtils.isEmpty(tag.url)) {
            // The rest after the site root is the ressort: the root plus "sport/" opens "sport/"
            // with its slash. The root alone is not longer than itself, so it opens as a page.
            if (tag.url.startsWith(SITE_ROOT_URL) && tag.url.length() > SITE_ROOT_URL.length()) {
                view.openSubResortFragment(tag.url.substring(SITE_ROOT_URL.length()));
            } else {
                view.openUrlInternally(tag.url);
            }
        }
    }

    private void load(DataSourceStrategy strategy) {
        // Unlike onLoadMore, a load does not check isLoading, so a refresh during a load starts a
        // second one.
        isLoading = true;
        Observable<ArticleListViewModel> viewModelObservable;
        if (START_PAGE_RESORT_ID.equals(resortId)) {
            viewModelObservable = loadStartPage(strategy);
        } else if (Constants.RESORT_ID_MY_NEWS.equals(resortId)) {
            viewModelObservable = loadMyNews(strategy);
        } else if (SEARCH_RESORT_ID.equals(resortId)) {
            // Search ignores the strategy; the term is the screen's name.
            viewModelObservable = resortUseCase.search(resortName).map(resort -> singleResortViewModel(resort, true));
        } else {
            // The initial-load flag is true for a first load and for a reload alike.
            viewModelObservable = resortUseCase.getResort(resortId, strategy).map(resort -> singleResortViewModel(resort, true));
        }
        compositeSubscription.add(viewModelObservable
                .subscribeOn(threadingModule.getIoScheduler())
                .observeOn(threadingModule.getMainScheduler())
                .subscribe(new ViewModelObserver()));
    }

    /**
     * The start page's ressorts with the greeting and weather; without a concierge the list is
     * drawn without them.
     */
    private Observable<ArticleListViewModel> loadStartPage(DataSourceStrategy strategy) {
        // A failed concierge becomes null, so only a failed ressort load fails the zip; the list
        // is then drawn without the greeting and the weather.
        Observable<Concierge> concierge = conciergeUseCase.getConcierge(START_PAGE_CONCIERGE_ID)
                .onErrorReturn(throwable -> null);
        // The meta of the whole page is taken from the first part left after filtering, and is
        // null when no part is left.
        return Observable.zip(resortUseCase.getResorts(START_PAGE_RESORT_ID, strategy).map(this::onStartList), concierge,
                (resorts, startPageConcierge) -> new ArticleListViewModel(
                        resorts.isEmpty() ? null : resorts.get(0).meta, resorts, startPageConcierge, getUserFirstName(),
                        null, true, false, false, true, false, loginFollowUseCase.isUserLoggedIn(),
                        null, null, openAsSinglePage));
    }

    /**
     * Once the user has set up a start list (StartListConfigurationActivity, or a dismissed
     * section), the start page keeps its first part and the parts of the ressorts on that list.
     */
    private List<Resort> onStartList(List<Resort> startPage) {
        // Before any setup, the page is shown as the server sends it.
        if (!sharedPreferencesRepository.isQuickmenuRessortsInitialized()) {
            return startPage;
        }
        List<String> startListIds = new ArrayList<>();
        for (MenuItem ressort : sharedPreferencesRepository.getQuickmenuRessorts()) {
            startListIds.add(ressort.id);
        }
        List<Resort> parts = new ArrayList<>();
        // Filtering keeps the server's order, and home passes even when the start list is empty.
        for (Resort part : startPage) {
            if (START_PAGE_HOME_PART_ID.equals(part.id) || startListIds.contains(part.id)) {
                parts.add(part);
            }
        }
        return parts;
    }

    /**
     * Logged out, the list stays empty and the screen shows its logged-out body; logged in, the
     * ressorts the user picked.
     */
    private Observable<ArticleListViewModel> loadMyNews(final DataSourceStrategy strategy) {
        // When logged out, the user's ressorts are not asked for at all.
        if (!loginFollowUseCase.isUserLoggedIn()) {
            return Observable.just(myNewsViewModel(Collections.singletonList(emptyMyNewsResort()), false));
        }
        // The strategy is not passed to getUserRessorts.
        return userUseCase.getUserRessorts().flatMap(userRessorts -> {
            List<String> ids = new ArrayList<>();
            for (ApiThemeRessort userRessort : userRessorts) {
                ids.add(userRessort.getId());
            }
            // A logged-in user with no ressorts gets the same placeholder, flagged as logged in.
            if (ids.isEmpty()) {
                return Observable.just(myNewsViewModel(Collections.singletonList(emptyMyNewsResort()), true));
            }
            // The ids are joined with semicolons, as in "sport;kultur", into one request; the
            // strategy applies only here.
            return resortUseCase.getResorts(TextUtils.join(";", ids), strategy)
                    .map(resorts -> myNewsViewModel(resorts, true));
        });
    }

    private Resort emptyMyNewsResort() {
        // A placeholder under the myNews id, with the screen's name and no content ports.
        return new Resort(null, Constants.RESORT_ID_MY_NEWS, resortName, new ArrayList<ContentPort>(), false);
    }

    private ArticleListViewModel myNewsViewModel(List<Resort> resorts, boolean isUserLoggedIn) {
        return new ArticleListViewModel(null, resorts, null, getUserFirstName(), null, false, true, false, true, false,
                isUserLoggedIn, null, null, openAsSinglePage);
    }

    private ArticleListViewModel singleResortViewModel(Resort resort, boolean isInitialLoading) {
        // The ressort's hasEndlessScrolling goes into the model, and that is what onLoadMore
        // checks.
        return new ArticleListViewModel(resort, null, getUserFirstName(), null, false, false, false, isInitialLoading,
                resort.hasEndlessScrolling, loginFollowUseCase.isUserLoggedIn(), null, null, openAsSinglePage);
    }

    private String getUserFirstName() {
        // Read on every model build, so a changed name shows with the next list.
        return sharedPreferencesRepository.getStringSynchronously("nwz.user.first.name");
    }

    /**
     * Draws each list and stops the refresh spinner; a failed load hides the list.
     */
    private class ViewModelObserver implements Observer<ArticleListViewModel> {
        @Override
        public void onCompleted() {
            // Cleared only here, in onError and in detach, so a stream that delivers several lists
            // keeps paging blocked until it completes.
            isLoading = false;
        }

        @Override
        public void onError(Throwable e) {
            Timber.e(e, "loading ressort %s failed", resortId);
            isLoading = false;
            if (view != null) {
                // The viewModel drawn last is kept, so paging and taps still use it.
                view.showError();
                view.hideSwipeRefreshLoadingIndicator();
            }
        }

        @Override
        public void onNext(ArticleListViewModel articleListViewModel) {
            // Stored before drawing; each list replaces the last one, pages included.
            viewModel = articleListViewModel;
            sharedPreferencesRepository.putLongSynchronously(PREFS_KEY_LAST_RESSORTS_LOAD_TIME, System.currentTimeMillis());
            if (view != null) {
                view.draw(articleListViewModel);
                view.hideSwipeRefreshLoadingIndicator();
            }
        }
    }
}
