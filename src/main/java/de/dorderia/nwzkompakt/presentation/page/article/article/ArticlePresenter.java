/*
 * Drives one article screen. On attach it asks the paywall whether the article may open, then
 * picks a load path: resort plus position, a bare article id, or a URL. It builds an
 * ArticleViewModel on the IO scheduler and hands it to the view on the main scheduler, again
 * through the paywall. It also serves the action bar clicks, pull-to-refresh and links clicked in
 * the web view. Every subscription goes into one CompositeSubscription that attach creates and
 * detach unsubscribes, so attach must run before any method that adds to it.
 */
package de.dorderia.nwzkompakt.presentation.page.article.article;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.component.module.ThreadingModule;
import de.dorderia.nwzkompakt.data.model.article.Article;
import de.dorderia.nwzkompakt.data.model.resort.Resort;
import de.dorderia.nwzkompakt.data.repository.article.ArticleRepository;
import de.dorderia.nwzkompakt.data.repository.login.LoginFollowUseCase;
import de.dorderia.nwzkompakt.data.repository.resort.ResortUseCase;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.data.repository.user.UserBookmarks;
import de.dorderia.nwzkompakt.flavor.Paywall;
import de.dorderia.nwzkompakt.presentation.model.ArticleViewModel;
import de.dorderia.nwzkompakt.presentation.mvp.Presenter;
import de.dorderia.nwzkompakt.util.LogUtils;
import de.dorderia.nwzkompakt.util.Utils;

import java.util.Stack;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * The presenter is itself the click listener for the action bar areas and the refresh listener, so
 * the view can register this instance for both.
 */
class ArticlePresenter implements Presenter<ArticleView>, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = ArticlePresenter.class.getCanonicalName();
    private final ThreadingModule threadingModule; // use this module to get the correct thread for calculation intensive work and for ui work
    /**
     * Holds items pushed by addArticleToArticleStack for links followed inside this screen. Its
     * top supplies the share URL in shareGotClicked.
     */
    private Stack<ArticleFragmentBackStackItem> articleStack = new Stack<>();
    private final ArticleRepository articleRepository;
    private final SharedPreferencesRepository sharedPreferencesRepository;
    private final ResortUseCase resortUseCase;
    private final UserBookmarks userBookmarks;
    private final Paywall paywall;
    private CompositeSubscription compositeSubscription;
    /**
     * These launch values never change after construction and decide which branch loadArticle
     * takes on every load and refresh.
     */
    private final String articleId;
    private final String resortId;
    private final String articleType;
    private final String articlePosition;
    private final String url;
    private final boolean isPictureGallery;
    private final boolean isLiveTicker;
    private final boolean isInternUrl;
    private final String liveTickerHeadline;
    /**
     * Set in attach; methods that call into the view must not run before attach.
     */
    private ArticleView view;

    ArticlePresenter(ThreadingModule threadingModule,
                     ArticleRepository articleRepository,
                     ResortUseCase resortUseCase,
                     LoginFollowUseCase loginFollowUseCase,
                     SharedPreferencesRepository sharedPreferencesRepository,
                     UserBookmarks userBookmarks,
                     Paywall paywall,
                     String articleId,
                     String resortId,
                     String articleType,
                     String articlePosition,
                     String url,
                     boolean isPictureGallery,
                     boolean isLiveTicker,
                     boolean isInternUrl,
                     String liveTickerHeadline) {
        this.threadingModule = threadingModule;
        this.articleRepository = articleRepository;
        this.resortUseCase = resortUseCase;
        this.sharedPreferencesRepository = sharedPreferencesRepository;
        this.userBookmarks = userBookmarks;
        this.paywall = paywall;
        this.articleId = articleId;
        this.resortId = resortId;
        this.articleType = articleType;
        this.articlePosition = articlePosition;
        this.url = url;
        this.isPictureGallery = isPictureGallery;
        this.isLiveTicker = isLiveTicker;
        this.isInternUrl = isInternUrl;
        this.liveTickerHeadline = liveTickerHeadline;
    }

    /**
     * Popping an empty stack is a silent no-op, so callers need not check first and no
     * EmptyStackException can occur.
     */
    public void popArticleFromStack() {
        if (articleStack.isEmpty()) {
            return;
        }

        articleStack.pop();
    }

    /**
     * Returns null rather than throwing when empty; shareGotClicked relies on this to fall back to
     * sharing the fetched article.
     */
    public ArticleFragmentBackStackItem peekArticleStack() {
        if (articleStack.isEmpty()) {
            return null;
        }

        return articleStack.peek();
    }

    /**
     * Only URLs from which Utils.cutArticleIdFromUrl extracts a non-null, non-empty id are pushed;
     * any other URL is ignored. The item stores the full URL, not the extracted id.
     */
    public void addArticleToArticleStack(String articleUrl, Article article) {
        String articleId = Utils.cutArticleIdFromUrl(articleUrl);
        if (articleId == null || articleId.isEmpty()) {
            return;
        }
        articleStack.push(new ArticleFragmentBackStackItem(articleUrl, article));
    }

    @Override
    public void attach(ArticleView view) {
        this.view = view;
        // A fresh CompositeSubscription is needed on each attach, because RxJava 1 unsubscribes
        // anything added to a composite that was already unsubscribed by an earlier detach.
        compositeSubscription = new CompositeSubscription();

        // Loading on every attach means re-attaching the view re-runs the paywall check and
        // reloads the article.
        load();
    }

    @Override
    public void detach() {
        // The null check lets detach run safely even if attach never did.
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
    }

    /**
     * Dispatches clicks on the action bar areas (subscribe, share, back, bookmark).
     *
     * @param v the view that was clicked
     */
    @Override
    public void onClick(View v) {
        // Clicks on views whose id matches none of the four areas fall through and do nothing.
        int id = v.getId();
        if (id == de.dorderia.nwzkompakt.R.id.click_area_subscribe) {
            view.openArticleSubscriptionFragment(articleId);
        } else if (id == de.dorderia.nwzkompakt.R.id.click_area_share) {
            shareGotClicked();
        } else if (id == de.dorderia.nwzkompakt.R.id.click_area_back) {
            actionBarBackButtonGotClicked();
        } else if (id == de.dorderia.nwzkompakt.R.id.click_area_bookmark) {
            Timber.d("Bookmark clicked");
            actionBarBookmarkButtonGotClicked();
        }
    }

    /**
     * Lets the paywall decide whether the article may be opened; if so, the article gets loaded.
     */
    private void load() {
        // The fake action bar title is prepared only for articles that were not opened from an
        // internal URL.
        if (!isInternUrl) {
            view.initUpdateOfFakeActionBarTitle();
        }
        // loadArticle is passed as the continuation, so no article request starts unless the
        // paywall invokes it.
        paywall.tryOpenArticle(view, compositeSubscription, isInternUrl, this::loadArticle);
    }

    private void loadArticle() {
        // Branch priority: the resort path needs a non-empty resort id other than "myNews" and a
        // non-empty position. Otherwise a non-empty article id is used, otherwise a non-null URL.
        // If all three fail, nothing is drawn. Example: resortId "myNews" with articleId "123"
        // takes the single-article branch.
        if (resortId != null && !resortId.isEmpty() && !resortId.equals("myNews") && articlePosition != null && !articlePosition.isEmpty()) {

            loadResortAndItsArticles();

        } else if (articleId != null && !articleId.isEmpty()) {

            loadSingleArticle();

        } else if (url != null) {

            tryToLoadArticleFromUrl(url);

        }
    }

    private void loadResortAndItsArticles() {
        // zip emits only once both the article and the resort have arrived, and an error from
        // either goes to onError. The count is the resort's content-ports item count as text, e.g.
        // 12 becomes "12".
        compositeSubscription.add(
                Observable.zip(
                        getArticle(articleId),
                        getResort(resortId),
                        (article, resort) -> new ArticleViewModel(article, resort, articlePosition, String.valueOf(resort.getAllContentPortsItemsCount()), false, url, isPictureGallery, isInternUrl, isLiveTicker, liveTickerHeadline)
                )
                        .subscribeOn(threadingModule.getIoScheduler())
                        .observeOn(threadingModule.getMainScheduler())
                        .subscribe(this::onNext, this::onError));
    }

    /**
     * Without a resort, the view model gets position "0" of count "1" and the true flag; the same
     * success and error handlers as the resort path apply.
     */
    private void loadSingleArticle() {
        compositeSubscription.add(
                articleRepository.getArticle(articleId)
                        .map(new Func1<Article, ArticleViewModel>() {
                            @Override
                            public ArticleViewModel call(Article article) {
                                return new ArticleViewModel(
                                        article,
                                        null,
                                        "0",
                                        "1",
                                        true,
                                        url,
                                        isPictureGallery,
                                        isInternUrl,
                                        isLiveTicker,
                                        liveTickerHeadline
                                );
                            }
                        })
                        .subscribeOn(threadingModule.getIoScheduler())
                        .observeOn(threadingModule.getMainScheduler())
                        .subscribe(this::onNext, this::onError));
    }

    /**
     * The parameter shadows the url field; loadArticle passes the field itself. Position and count
     * are empty strings here, unlike the "0"/"1" of loadSingleArticle.
     */
    private void tryToLoadArticleFromUrl(String url) {
        String articleId = Utils.cutArticleIdFromUrl(url);
        if (articleId != null && !articleId.isEmpty()) {
            compositeSubscription.add(articleRepository.getArticle(articleId)
                    .map(article -> new ArticleViewModel(
                            article,
                            null,
                            "",
                            "",
                            true,
                            url,
                            isPictureGallery,
                            isInternUrl,
                            isLiveTicker,
                            liveTickerHeadline))
                    .subscribeOn(threadingModule.getIoScheduler())
                    .observeOn(threadingModule.getMainScheduler())
                    .subscribe(this::onNext, this::onError));
        } else {
            // With no extractable id, the model is built locally without a request, so onNext and
            // its view tracking are skipped. Internal URLs are drawn directly with the flag false.
            if (isInternUrl) {
                view.draw(new ArticleViewModel(null,
                        null,
                        null,
                        null,
                        false,
                        url,
                        isPictureGallery,
                        isInternUrl,
                        isLiveTicker,
                        liveTickerHeadline));
            } else {
                ArticleViewModel viewModel = new ArticleViewModel(null,
                        null,
                        null,
                        null,
                        true,
                        url,
                        isPictureGallery,
                        isInternUrl,
                        isLiveTicker,
                        liveTickerHeadline);
                // External URLs go through the paywall check only when isPushPremium is true;
                // otherwise they are drawn directly.
                if (paywall.isPushPremium()) {
                    paywall.checkDrawArticle(viewModel, view::draw);
                } else {
                    view.draw(viewModel);
                }
            }
        }
    }

    /**
     * Logs the article view and lets the paywall decide whether the article gets drawn.
     *
     * @param viewModel
     */
    private void onNext(ArticleViewModel viewModel) {
        // The view is logged unconditionally, before and independent of what checkDrawArticle
        // does.
        App.getComponent().getTrackingModule().logArticleViewEvent(viewModel.article);
        paywall.checkDrawArticle(viewModel, view::draw);
    }

    /**
     * Shows an error in the view.
     *
     * @param throwable
     */
    private void onError(Throwable throwable) {
        // This handles failures from the single, resort and URL load paths alike; the stack trace
        // is printed before the view shows its error state.
        throwable.printStackTrace();
        view.showError();
    }

    /**
     * Values pass through the identity map unchanged; the zip in loadResortAndItsArticles consumes
     * this stream.
     */
    private Observable<Article> getArticle(String articleId) {
        return articleRepository.getArticle(articleId)
                .map(article -> article);
    }

    private Observable<Resort> getResort(String resortId) {
        return resortUseCase.getResort(resortId, null).map(resort -> resort);
    }

    /**
     * On refresh we check the paywall again and reload the article.
     */
    @Override
    public void onRefresh() {
        // Because load runs again, external URLs also re-trigger the fake action bar title setup.
        load();
    }

    private void actionBarBackButtonGotClicked() {
        view.actionBarBackButtonClick();
    }

    private void actionBarBookmarkButtonGotClicked() {
        // A logged-in user's id is read again here to fetch bookmarks if needed before toggling.
        // Logged-out users get the special login screen in the NWZ flavor and a popup in others.
        if (isUserLoggedIn()) {
            String userId = sharedPreferencesRepository.getStringSynchronously("nwz.user.id");
            tryToPostBookmarks(userId);
        } else {
            if (Utils.isNwzFlavor()) {
                view.openSpecialLoginFragment();
            } else {
                view.alertPopup();
            }
        }
    }

    public boolean isUserLoggedIn() {
        String userId = sharedPreferencesRepository.getStringSynchronously("nwz.user.id");
        String accessToken = sharedPreferencesRepository.getStringSynchronously("nwz.login.access.token");

        // Login requires both the user id and the access token to be non-null, non-empty and not
        // equal to "nwz.shared.preferences.keyNotFound", which is treated as an absent key.
        return !( userId == null || userId.isEmpty() || userId.equals("nwz.shared.preferences.keyNotFound") || accessToken == null || accessToken.isEmpty() || accessToken.equals("nwz.shared.preferences.keyNotFound"));
    }

    /**
     * This public entry lets callers load the bookmark cache with their own callback, reusing the
     * same skip-if-initialized logic.
     */
    public void tryToLoadBookmarks(String userId, Runnable onSuccess) {
        getBookmarks(userId, onSuccess);
    }

    private void tryToPostBookmarks(String userId) {
        getBookmarks(userId, this::postBookmarks);
    }

    /**
     * If the cache is already initialized, the callback runs synchronously and nothing is fetched.
     * Otherwise the callback runs on the main thread for each emitted item. Errors are only
     * logged, so on failure the callback never runs and a bookmark click has no visible effect. A
     * null callback is allowed.
     */
    private void getBookmarks(String userId, Runnable onSuccess) {
        if (userBookmarks.isInitialized()) {
            if (onSuccess != null) {
                onSuccess.run();
            }
            return;
        }

        compositeSubscription.add(
                userBookmarks.getUserBookmarksAndCache(userId)
                        .subscribeOn(threadingModule.getIoScheduler())
                        .observeOn(threadingModule.getMainScheduler())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onCompleted() {
                                Timber.d("getUserBookmarksAndCache() - onCompleted()");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.d("getUserBookmarksAndCache() - onError() %s", e.toString());
                            }

                            @Override
                            public void onNext(String s) {
                                Timber.d("getUserBookmarksAndCache() - onNext(): %s", s);
                                if (onSuccess != null) {
                                    onSuccess.run();
                                }
                            }
                        })
        );
    }

    private void postBookmarks() {
        // When the screen was opened from a URL without an article id, the id is cut from the push
        // URL instead.
        String articleIdToBookmark = articleId != null ? articleId : Utils.cutArticleIdFromPushUrl(url);
        // The local cache is toggled before the post, and the returned state is what the button
        // shows if the post succeeds.
        boolean isBookmarked = userBookmarks.toggleArticleIsBookmarked(articleIdToBookmark, articleType );

        compositeSubscription.add(
                userBookmarks.postUserBookmarks()
                        .subscribeOn(threadingModule.getIoScheduler())
                        .observeOn(threadingModule.getMainScheduler())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onCompleted() {
                                Timber.d("postUserBookmarks() - onCompleted()");
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed post takes the toggle back, so the cache matches the
                                // unchanged button and the server.
                                Timber.d("postUserBookmarks() - onError() %s", e.toString());
                                userBookmarks.toggleArticleIsBookmarked(articleIdToBookmark, articleType);
                            }

                            @Override
                            public void onNext(String s) {
                                Timber.d("postUserBookmarks() - onNext(): %s", s);
                                // The button changes only after the server answers, so it keeps
                                // its old state while the request is pending.
                                view.actionBarBookmarkButtonState(isBookmarked);
                            }
                        })
        );
    }

    private void shareGotClicked() {
        // Live tickers share the launch URL directly, with no article request.
        if(isLiveTicker) {
            view.shareUrl(url);
            return;
        }

        // This uses the same id fallback as postBookmarks; the article is fetched so there is
        // something to share when the stack yields no URL.
        String articleIdToShare = articleId != null ? articleId : Utils.cutArticleIdFromPushUrl(url);
        compositeSubscription.add(
                articleRepository.getArticle(articleIdToShare)
                        .subscribeOn(threadingModule.getIoScheduler())
                        .observeOn(threadingModule.getMainScheduler())
                        .subscribe(new Observer<Article>() {
                            @Override
                            public void onCompleted() {
                                LogUtils.log("oncompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any fetch failure shows the share error; nothing is shared.
                                view.showErrorShareFailed();
                            }

                            @Override
                            public void onNext(Article article) {
                                // The share URL comes from the top of the article stack, not from
                                // the fetched article. The article itself is shared only when the
                                // stack is empty or that URL is null or empty.
                                String shareUrl = peekArticleStack() != null ? peekArticleStack().getShareUrl() : null;
                                if(shareUrl != null && !shareUrl.isEmpty()) {
                                    view.shareUrl(shareUrl);
                                } else {
                                    view.shareArticle(article);
                                }
                            }
                        })
        );
    }

    boolean webViewBackWasHandledInWebview() {
        // Delegates to the view; true means the web view consumed the back press by navigating
        // back itself.
        return view.webViewGoBackSuccess();
    }

    /**
     * We click an article link in the webview.
     * - If this fragment was launched in a pager and the article has an url, the article is opened in a separate fragment.
     * - Otherwise the url is loaded in this fragment.
     *
     * @param url url to open a new article
     */
    void openClickedArticle(String url) {
        String articleId = Utils.cutArticleIdFromUrl(url);

        // URLs containing "noamp=true" always load in place, even when they carry an article id.
        // The subscriptions button is hidden only when no id was found.
        if (url.contains("noamp=true")) {
            if (articleId == null || articleId.isEmpty()) {
                view.hideSubscriptionsButton();
            }
            view.loadUrl(url, null);

        } else if (articleId == null || articleId.isEmpty()) {

            // With no article id, the WK flavor first tries to read a ressort id and opens that
            // ressort if it is non-empty. All other cases load the URL in place.
            if (Utils.isWKFlavor()) {
                String ressortId = Utils.cutRessortIdFromURL(url);
                if (!ressortId.isEmpty()) {
                    view.openRessortById(ressortId);
                } else {
                    view.loadUrl(url, null);
                }
            } else {
                view.loadUrl(url, null);
            }

        } else {

            // Progress is hidden on both completion and error. A failed fetch falls back to
            // loading the raw URL so the link still opens.
            compositeSubscription.add(articleRepository.getArticle(articleId)
                    .subscribeOn(threadingModule.getIoScheduler())
                    .observeOn(threadingModule.getMainScheduler())
                    .subscribe(new Observer<Article>() {
                        @Override
                        public void onCompleted() {
                            view.hideProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.hideProgress();
                            view.loadUrl(url, null);
                        }

                        @Override
                        public void onNext(Article article) {
                            // A separate fragment is opened only inside a pager and only for
                            // articles with a non-empty URL. Otherwise the article's URL, or the
                            // clicked URL, loads here with the article attached.
                            if (view.launchedThisFragmentInPager() && article.articleUrl != null && !article.articleUrl.isEmpty()) {
                                view.openArticleInSeparateFragment(article.articleId);
                            } else {
                                view.loadUrl(getUrlFromArticleOrGivenUrl(article, url), article);
                            }
                        }
                    }));
        }
    }

    private String getUrlFromArticleOrGivenUrl(Article article, String givenUrl) {
        // The article's own non-empty URL wins; a null article or an empty URL falls back to the
        // given URL.
        return (article != null && article.articleUrl != null && !article.articleUrl.isEmpty()) ? article.articleUrl : givenUrl;
    }

    /**
     * Combines the given article id with this presenter's resort id. The position is read from the
     * view when this method is called, on the main thread, and no count is passed.
     */
    void getArticleAndSetFakeActionBarTitle(String articleId) {
        String articlePositionToUse = view.getCurrentItemPosition();
        compositeSubscription.add(
                Observable.zip(
                        articleRepository.getArticle(articleId),
                        resortUseCase.getResort(resortId, null),
                        new Func2<Article, Resort, ArticleViewModel>() {
                            @Override
                            public ArticleViewModel call(Article article, Resort resort) {
                                // Unlike loadResortAndItsArticles, the count is null and the flag
                                // is false, since only the title is updated from this model.
                                return new ArticleViewModel(article, resort, articlePositionToUse, null, false, url, isPictureGallery, isInternUrl, isLiveTicker, liveTickerHeadline);
                            }
                        })
                        .subscribeOn(threadingModule.getIoScheduler())
                        .observeOn(threadingModule.getMainScheduler())
                        .subscribe(new Observer<ArticleViewModel>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failure clears the title by passing null instead of showing an
                                // error screen.
                                view.updateFakeActionBarTitle(null);
                            }

                            @Override
                            public void onNext(ArticleViewModel articleViewModel) {
                                view.updateFakeActionBarTitle(articleViewModel);
                            }
                        }));
    }
}
