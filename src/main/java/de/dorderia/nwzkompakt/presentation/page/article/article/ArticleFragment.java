/*
 * Shows one article, live ticker, picture gallery or plain URL in a WebView and serves as the view
 * that ArticlePresenter drives through the ArticleView methods. A factory packs the article id,
 * resort, type, position or URL and the flags into the arguments. onCreate turns them into the
 * presenter, and onResume hands this fragment to it. draw sets up pull-down behaviour and the
 * WebView, picks what to load and routes it through loadUrl, which records the page on the
 * presenter's article stack and notifies the paywall. CustomWebViewClient calls back through the
 * ArticleViewWebInterface methods, and most navigation is passed to the host activity, cast to
 * BaseActivity or ArticleActivity.
 */
package de.dorderia.nwzkompakt.presentation.page.article.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.liuguangqiang.swipeback.SwipeBackLayout;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.model.article.Article;
import de.dorderia.nwzkompakt.data.model.resort.Resort;
import de.dorderia.nwzkompakt.data.model.resortpager.ResortPage;
import de.dorderia.nwzkompakt.flavor.Paywall;
import de.dorderia.nwzkompakt.presentation.activities.ArticleSubscriptionActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.lib.web.CustomWebViewClient;
import de.dorderia.nwzkompakt.presentation.model.ArticleViewModel;
import de.dorderia.nwzkompakt.presentation.page.article.ArticleActivity;
import de.dorderia.nwzkompakt.presentation.page.article.articlepager.ArticlePagerAdapter;
import de.dorderia.nwzkompakt.presentation.page.article.articlepager.ArticlePagerFragment;
import de.dorderia.nwzkompakt.util.LayoutUtils;
import de.dorderia.nwzkompakt.util.LogUtils;
import de.dorderia.nwzkompakt.util.UrlUtils;
import de.dorderia.nwzkompakt.util.Utils;

import timber.log.Timber;

/**
 * Shows one article in a WebView. Instances must come from the static factories, because onCreate,
 * launchedThisFragmentInPager and isInternUrl read getArguments() without a null check. The
 * presenter is created once in onCreate, attached in onResume and detached in onPause and
 * onDestroyView. In the article pager only the page shown is resumed, so only it loads, takes the
 * action bar and counts for the paywall.
 */
public class ArticleFragment extends BaseFragment implements ArticleView, ArticleViewWebInterface, SwipeBackLayout.SwipeBackListener {

    public static final String TAG = ArticleFragment.class.getName();

    // params to receive from RP
    public static final String ARTICLE_ID = "articleId";
    public static final String RESORT_ID = "resortId";
    public static final String ARTICLE_TYPE = "articleType";
    /**
     * Set true only by newInstance(ResortPage, String); every other factory stores false, and
     * launchedThisFragmentInPager reads it back.
     */
    public static final String LAUNCHED_THIS_FRAGMENT_IN_PAGER = "launchedThisFragmentInTheViewPagerOrAsSingleFragment";
    /**
     * One key holds the URL for all the URL-based factories; onCreate passes it to the presenter,
     * and it is null for the id-based factories.
     */
    public static final String URL = "menu.footer.url";
    /**
     * Holds the metaDataResortTabName given to newInstance(ResortPage, String); the presenter
     * receives it as the article position, which the action bar title later shows.
     */
    public static final String ARTICLE_POSITION = "tabId";
    public static final String IS_LIVE_TICKER = "isLiveTicker";
    public static final String LIVE_TICKER_HEADLINE = "liveTickerHeadline";
    public static final String IS_PICTURE_GALLERY = "isPictureGallery";
    public static final String IS_INTERN_URL = "isInternUrl";

    /**
     * Created once in onCreate and null until then, which is why onDestroyView checks it before
     * detaching.
     */
    ArticlePresenter presenter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    private RelativeLayout errorContainer;
    private TextView clickAreaRetryOnError;
    private SwipeBackLayout swipeBackLayout;
    private View subscriptionsButton;

    /**
     * Resolved when the fragment object is constructed, which includes recreation by the system;
     * it is used only in loadUrl.
     */
    private final Paywall paywall = App.getComponent().getDataModule().getPaywall();


    /**
     * static initializer for case: article within a slide page (normal case)
     */
    public static ArticleFragment newInstance(ResortPage rp, String metaDataResortTabName) {
        // Carries ids and type from the resort page but no URL, so draw can only load through
        // viewModel.article.
        Bundle arguments = new Bundle();
        arguments.putString(ARTICLE_ID, rp.articleId);
        arguments.putString(RESORT_ID, rp.resortId);
        arguments.putString(ARTICLE_TYPE, rp.articleType);
        arguments.putString(ARTICLE_POSITION, metaDataResortTabName);
        arguments.putBoolean(LAUNCHED_THIS_FRAGMENT_IN_PAGER, true);
        ArticleFragment articleFragment = new ArticleFragment();
        articleFragment.setArguments(arguments);
        return articleFragment;
    }

    /**
     * static initializer for the case: article in picture gallery format
     * (just loading given url)
     * @param url url of the picture gallery
     */
    public static ArticleFragment newInstanceForPictureGallery(String url) {
        // Only URL and IS_PICTURE_GALLERY are set; draw then skips the action bar title and always
        // hides the subscriptions button.
        Bundle arguments = new Bundle();
        arguments.putString(URL, url);
        arguments.putBoolean(LAUNCHED_THIS_FRAGMENT_IN_PAGER, false);
        arguments.putBoolean(IS_PICTURE_GALLERY, true);

        ArticleFragment articleFragment = new ArticleFragment();
        articleFragment.setArguments(arguments);
        return articleFragment;
    }


    /**
     * static initializer for the case: article opened outside of slide view
     * AND not in picture gallery format
     * @param url url to load
     */
    public static ArticleFragment newInstanceForSingleUrl(String url) {
        // IS_PICTURE_GALLERY, IS_LIVE_TICKER and IS_INTERN_URL are left unset, so onCreate reads
        // them as false through Bundle.getBoolean.
        Bundle arguments = new Bundle();
        arguments.putString(URL, url);
        arguments.putBoolean(LAUNCHED_THIS_FRAGMENT_IN_PAGER, false);

        ArticleFragment articleFragment = new ArticleFragment();
        articleFragment.setArguments(arguments);
        return articleFragment;
    }

    /**
     * With IS_INTERN_URL true, draw turns pull-to-back off under BEHAVIOR_CLOSE and isInternUrl
     * reports true.
     */
    public static ArticleFragment newInstanceForInternSingleUrl(String url) {
        Bundle arguments = new Bundle();
        arguments.putString(URL, url);
        arguments.putBoolean(LAUNCHED_THIS_FRAGMENT_IN_PAGER, false);
        arguments.putBoolean(IS_INTERN_URL, true);

        ArticleFragment articleFragment = new ArticleFragment();
        articleFragment.setArguments(arguments);
        return articleFragment;
    }

    /**
     * static initializer for the case: article opened outside of slide view
     * AND in liveticker format
     */
    public static ArticleFragment newInstanceOfArticleLiveTicker(String url, String headline) {
        // The headline is stored so updateFakeActionBarTitle can show it in place of position and
        // count.
        Bundle arguments = new Bundle();
        arguments.putString(URL, url);
        arguments.putBoolean(LAUNCHED_THIS_FRAGMENT_IN_PAGER, false);
        arguments.putBoolean(IS_LIVE_TICKER, true);
        arguments.putString(LIVE_TICKER_HEADLINE, headline);

        ArticleFragment articleFragment = new ArticleFragment();
        articleFragment.setArguments(arguments);
        return articleFragment;
    }


    /**
     * Initialise ArticleFragment by only giving article id.
     *
     * @param articleId articleId to fetch from api
     * @return ArticleFragment instance
     */
    public static ArticleFragment newInstance(String articleId) {

        // Only the id is set; resort, type, position and URL reach the presenter as null.
        Bundle arguments = new Bundle();
        arguments.putString(ARTICLE_ID, articleId);
        arguments.putBoolean(LAUNCHED_THIS_FRAGMENT_IN_PAGER, false);
        ArticleFragment articleFragment = new ArticleFragment();
        articleFragment.setArguments(arguments);
        return articleFragment;
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();
     }

    @Override
    public void onDestroyView() {
        Timber.d("onDestroyView");

        // The presenter is also detached here, in addition to onPause, so a destroyed view is
        // never left attached to it.
        if (presenter != null) {
            presenter.detach();
        }

        // The WebView is destroyed and the field cleared, so later callbacks see null and onResume
        // can look the view up again.
        if (webView != null) {
            webView.removeAllViewsInLayout();
            webView.destroy();
            webView.removeAllViews();
            webView = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Google Analytics
        if (App.getComponent().getDataModule().getConsentUtils().isGoogleAnalyticsTrackingActivated()) {
            Tracker googleAnalyticsTracker = App.getComponent().getTrackingModule().getGoogleAnalyticsTracker();
            googleAnalyticsTracker.setScreenName("Artikel");
            googleAnalyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        // Firebase Analytics
        if (App.getComponent().getDataModule().getConsentUtils().isFirebaseAnalyticsTrackingActivated()) {
            App.getComponent().getTrackingModule().getFirebaseTracker().setCurrentScreen(getActivity(), "Artikel", null);
        }

        // Assumes arguments were set by a factory; missing string keys arrive as null and missing
        // booleans as false.
        Bundle args = getArguments();
        presenter = new ArticlePresenter(
                App.getComponent().getThreadingModule(),
                App.getComponent().getDataModule().getArticleRepository(),
                App.getComponent().getDataModule().getResortUseCase(),
                App.getComponent().getDataModule().getLoginFollowUseCase(),
                App.getComponent().getDataModule().getSharedPreferencesRepository(),
                App.getComponent().getDataModule().getUserUseCase().getUserBookmarks(),
                App.getComponent().getDataModule().getPaywall(),
                args.getString(ARTICLE_ID),
                args.getString(RESORT_ID),
                args.getString(ARTICLE_TYPE),
                args.getString(ARTICLE_POSITION),
                args.getString(URL),
                args.getBoolean(IS_PICTURE_GALLERY),
                args.getBoolean(IS_LIVE_TICKER),
                args.getBoolean(IS_INTERN_URL),
                args.getString(LIVE_TICKER_HEADLINE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_article_detail, container, false);
        webView = view.findViewById(R.id.webview);

        errorContainer = view.findViewById(R.id.error_container);
        // The retry area stays hidden, so the error container only shows its message with no retry
        // action.
        clickAreaRetryOnError = errorContainer.findViewById(R.id.click_area_retry);
        clickAreaRetryOnError.setVisibility(View.GONE);
        swipeBackLayout = view.findViewById(R.id.sbl);
        subscriptionsButton = view.findViewById(R.id.click_area_subscribe);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
         progressLayout = view.findViewById(R.id.progress_layout);
        progressBar = view.findViewById(R.id.progressbar);
        LayoutUtils.setProgressColor(progressBar);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // look up the web view again if it was released before
        View view = getView();
        // webView may be null after onDestroyView or clearWebView; it is found again only if the
        // fragment still has its view.
        if (webView == null && view != null) {
            webView = view.findViewById(R.id.webview);
        }

        // Attaching on every resume gives the presenter this view again each time the fragment
        // becomes visible.
        presenter.attach(this);

        // The swipe-back listener exists only in BEHAVIOR_CLOSE mode and is removed again in
        // onPause, so drags are handled only while resumed.
        if (Constants.ARTICE_PULL_DOWN_BEHAVIOR_TYPE == Constants.ArticlePullDownBehavior.BEHAVIOR_CLOSE)
            swipeBackLayout.setOnSwipeBackListener(this);
    }

    @Override
    public void onPause() {
        if (Constants.ARTICE_PULL_DOWN_BEHAVIOR_TYPE == Constants.ArticlePullDownBehavior.BEHAVIOR_CLOSE)
            swipeBackLayout.setOnSwipeBackListener(null);
        presenter.detach();
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void hideSubscriptionsButton() {
        // Assumes onCreateView has run; subscriptionsButton is null before that.
        subscriptionsButton.setVisibility(View.GONE);
    }

    @Override
    public void showSubscriptionsButton() {
        // The presenter itself is the click listener, so a tap goes to the presenter, which may
        // then call openArticleSubscriptionFragment.
        subscriptionsButton.setOnClickListener(presenter);
        subscriptionsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void refresh() {
        // Reloads by running the same attach that onResume runs, not by reloading the WebView.
        presenter.attach(this);
    }

    @Override
    public void draw(ArticleViewModel viewModel) {
        // The title is set for single articles that are not galleries, and for live tickers;
        // updateFakeActionBarTitle casts the activity to ArticleActivity.
        if ((viewModel.isSingleArticle && !viewModel.isPictureGallery) || viewModel.isLiveTicker) {
            this.updateFakeActionBarTitle(viewModel);
        }

        // Intern URLs and URLs containing the gallery marker turn pull-to-back off in CLOSE mode
        // and get no swipe-to-refresh in RELOAD mode. Any other page, for example a plain article
        // under RELOAD, gets a refresh listener that reloads the WebView.
        if ((viewModel.url != null && (viewModel.isInternUrl || viewModel.url.contains("newsapp_bildergalerie")))) {
            if (Constants.ARTICE_PULL_DOWN_BEHAVIOR_TYPE == Constants.ArticlePullDownBehavior.BEHAVIOR_CLOSE) {
                swipeBackLayout.setEnablePullToBack(false);
            }
        } else if (Constants.ARTICE_PULL_DOWN_BEHAVIOR_TYPE == Constants.ArticlePullDownBehavior.BEHAVIOR_CLOSE) {
            swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
            swipeBackLayout.setEnablePullToBack(true);
        } else if (Constants.ARTICE_PULL_DOWN_BEHAVIOR_TYPE == Constants.ArticlePullDownBehavior.BEHAVIOR_RELOAD) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setOnRefreshListener(this::reloadPage);
        }


        // The client and settings must be in place before loadUrl; this runs on every draw, so
        // each draw installs a new CustomWebViewClient.
        initWebView();
        Article article = viewModel.article;
        FragmentActivity activity = this.getActivity();

        // The branches are checked in order: the article's own URL, then live ticker, then a
        // non-empty explicit URL, and otherwise an error toast. This first branch casts the
        // activity to ArticleActivity without a check.
        if (article != null && article.articleUrl != null) {
            // article with its own url
            ((BaseActivity) activity).showFakeActionBarShare(this.presenter);
            ((BaseActivity) activity).showFakeActionBarBackButton(this.presenter);
            ((ArticleActivity) activity).setBookmarkButtonListener(this.presenter);
            loadUrl(article.articleUrl,article);
            // The button may still be hidden again by the check at the end of draw.
            showSubscriptionsButton();
        } else if (viewModel.isLiveTicker) {
            // show live ticker
            ((BaseActivity) this.getActivity()).showFakeActionBarShare(this.presenter);
            ((BaseActivity) this.getActivity()).showFakeActionBarBackButton(this.presenter);
            loadUrl(viewModel.url,article);
            hideSubscriptionsButton();
        } else if (viewModel.url != null && !viewModel.url.isEmpty()) {
            // called from outside with specific url
            if (Utils.isNwzFlavor() || Utils.isWKFlavor()) {
                // for these flavors only show share and bookmark inside the ArticleActivity
                if (activity instanceof ArticleActivity) {
                    ((BaseActivity) this.getActivity()).showFakeActionBarShare(this.presenter);
                    ((ArticleActivity) activity).setBookmarkButtonListener(this.presenter);
                }
            }

            ((BaseActivity) this.getActivity()).showFakeActionBarBackButton(this.presenter);
            hideSubscriptionsButton();
            loadUrl(viewModel.url,article);

        } else {
            // With neither article nor URL, nothing is loaded, so the progress indicator would
            // otherwise stay visible.
            hideProgress();
            hideSubscriptionsButton();
            // no article, no url -> show toast..
            showToast(getString(R.string.error_loading_article_failed));
        }

        // Runs after every branch and overrides showSubscriptionsButton from the article branch,
        // e.g. an article without subscribable items ends with the button hidden.
        if (viewModel.isPictureGallery || !viewModel.articleHasSubscribableItems) {
            // no subscriptions for picture galleries or articles without subscribable items
            hideSubscriptionsButton();
        }
    }

    private void reloadPage() {
        // WebView.reload reloads the page currently shown, which may be a link followed after the
        // first load.
        webView.reload();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void openArticleSubscriptionFragment(String articleId) {
        // A login counts only if the stored id is non-null, non-empty and not the repository's
        // key-not-found marker string.
        String userId = App.getComponent().getDataModule().getSharedPreferencesRepository().getStringSynchronously("nwz.user.id");

        if (userId!=null && userId.length()>0 && !userId.equals("nwz.shared.preferences.keyNotFound")) {
            Intent intent = new Intent(getActivity(), ArticleSubscriptionActivity.class);
            intent.putExtra("ARTICLE_ID_SUB", articleId);
            startActivity(intent);

        } else { // dont go to subscribe Manager
            // Without a login, an alert with an empty title is shown; the neutral button has no
            // listener, so tapping it just closes the dialog.
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this.getActivity());
            dlgAlert.setTitle("");
            dlgAlert.setMessage(App.getApplication().getString(R.string.alert_function_needs_login));
            dlgAlert.setNeutralButton(R.string.ok, null);
            AlertDialog dialog = dlgAlert.create();
            dialog.show();
        }
    }

    @Override
    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        // The swipe-refresh spinner is used only in RELOAD mode, so only then is it stopped here.
        if (Constants.ARTICE_PULL_DOWN_BEHAVIOR_TYPE == Constants.ArticlePullDownBehavior.BEHAVIOR_RELOAD) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        // The progress colour is applied again each time the indicator is shown.
        LayoutUtils.setProgressColor(progressBar);
    }

    @Override
    public void showError() {
        // the article could not be loaded (e.g. an id the API does not know)
        hideProgress();
        // Progress is hidden first so the spinner does not keep running behind the toast.
        showToast(getString(R.string.error_loading_article_failed));
    }

    @Override
    public void shareArticle(Article article) {
        ((BaseActivity) this.getActivity()).shareArticle(article);
    }

    @Override
    public void shareUrl(String url) {
        ((BaseActivity) this.getActivity()).shareUrl(url);
    }

    @Override
    public void showErrorShareFailed() {
        Toast.makeText(getContext(), getString(R.string.error_share_failed), Toast.LENGTH_SHORT).show();
    }

    private void clearWebView() {
        // Wipes history and cache (true also removes disk files), shows a blank page and pauses
        // timers. WebView.pauseTimers is process-wide and affects every WebView. Clearing the
        // field lets onResume find the view again.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.pauseTimers();
            webView = null;
        }
    }

    private void initWebView() {

        // One client object serves as both WebViewClient and touch listener, and it gets this
        // fragment as its ArticleViewWebInterface for the webViewClient callbacks.
        CustomWebViewClient client = new CustomWebViewClient(this);
        this.webView.setWebViewClient(client);
        this.webView.setOnTouchListener(client);
        this.webView.setWebChromeClient(new WebChromeClient());

        // CookieManager is a process-wide singleton, so this setting applies to every WebView in
        // the app.
        CookieManager.getInstance().setAcceptCookie(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);

        // Together these lay the page out by its viewport meta tag and zoom it out to fit the
        // screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setDomStorageEnabled(true);
        // Compatibility mode lets an HTTPS page load some HTTP sub-resources, as the WebView
        // decides.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDisplayZoomControls(false);

        // add custom user agent info to User Agent String
        webSettings.setUserAgentString(webSettings.getUserAgentString()+" _nwzapp_android");

        // set high render priority for webview
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {

        // Called while the SwipeBackLayout is being dragged: the activity follows the WebView's y
        // offset, its alpha follows fractionScreen, and the container background goes transparent
        // so the content underneath shows through.
        BaseActivity activity = (BaseActivity)getActivity();
        activity.moveY(webView.getY());
        activity.setAlpha(fractionScreen);
        activity.setFragmentContainerBackgroundTransparent();
    }

    @Override
    public void actionBarBackButtonClick() {
        this.getActivity().onBackPressed();
    }


        @Override
    public void actionBarBookmarkButtonState(boolean isBookmarkSet) {
        // Only ArticleActivity has a bookmark icon; in any other host the call does nothing.
        if (this.getActivity() instanceof ArticleActivity) {
            if (isBookmarkSet) {
                ((ArticleActivity) this.getActivity()).enableActionBarBookmark();
            } else {
                ((ArticleActivity) this.getActivity()).disableActionBarBookmark();
            }
        }
    }

    /**
     * check article stack and eventually go back in web view
     * @return true if the web view went back
     */
    @Override
    public boolean webViewGoBackSuccess() {
        // Both the presenter's stack and the WebView's history must have an entry; one back step
        // pops one stack entry so the two stay in step.
        if (presenter.peekArticleStack() != null && webView.canGoBack()) {
            webView.goBack();
            presenter.popArticleFromStack();
            return true;
        }
        return false;
    }

    @Override
    public void loadUrl(String url, Article article) {

        // Logs only whether a cookie exists for that address, never its value.
        LogUtils.log("\n\n\n\n ############ C U R R E N T C O O K I E S -> "+ (CookieManager.getInstance().getCookie("https://newsapp.example/") != null)+"\n\n\n##################");
        // Reverses showErrorPage so a new load is visible again.
        this.errorContainer.setVisibility(View.GONE);
        this.webView.setVisibility(View.VISIBLE);
        // The original URL is pushed before the parameters are added, so the stack holds what the
        // caller passed.
        presenter.addArticleToArticleStack(url,article);
        // The WebView receives the URL with the parameters that UrlUtils adds.
        String updatedURL = UrlUtils.updateUrlWithAllParamsNeeded(url);
        webView.loadUrl(updatedURL);
        // article can be null, e.g. for live tickers or plain URLs.
        paywall.onLoadUrl(article);
    }

    @Override
    public boolean launchedThisFragmentInPager() {
        // Works only on a fragment made by a factory; with no arguments it would throw.
        return getArguments().getBoolean(LAUNCHED_THIS_FRAGMENT_IN_PAGER);
    }

    @Override
    public void openArticleInSeparateFragment(String articleId) {
        ((BaseActivity) this.getActivity()).openArticleFragmentOutsideThePager(articleId);
    }

    @Override
    public void openSpecialLoginFragment() {
        ((BaseActivity) this.getActivity()).openSpecialLoginFragment();
    }

    @Override
    public void initUpdateOfFakeActionBarTitle() {
        // try to find pager fragment to update action bar what is impossible if Fragment is
        // a single article in the webview - so catch error and go ahead
        try {
            // Each null along the way ends the method quietly, and any exception, such as a
            // ClassCastException or a missing activity, is swallowed, so the title simply stays
            // unchanged.
            ArticlePagerFragment pagerFragment = (ArticlePagerFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag(ArticlePagerFragment.TAG);
            if (pagerFragment!=null) {
                View view = pagerFragment.getView();
                if (view!=null) {
                    ArticlePagerViewGroup viewPager = view.findViewById(R.id.article_viewpager);
                    // The adapter maps the pager's current page to its article id, and the
                    // presenter then loads that article for the title.
                    int position = viewPager.getCurrentItem();
                    String articleId = ((ArticlePagerAdapter)viewPager.getAdapter()).getArticleIdForPosition(position);
                    presenter.getArticleAndSetFakeActionBarTitle(articleId);
                }
            }
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void updateFakeActionBarTitle(ArticleViewModel avm) {

        // cast activity to ArticleActivity to get the FakeActionBar
        ArticleActivity activity = ((ArticleActivity)this.getActivity());

        if (avm!=null) {
            if (avm.isLiveTicker) {
                activity.setActionBarText(avm.liveTickerHeadline);
            } else {
                Resort resort = avm.resort;
                String artPos = avm.articlePosition;
                // Null, empty and "0" all become "", so for example a first tab reported as "0"
                // shows no position.
                if (artPos==null || artPos.isEmpty() || artPos.equals("0")) artPos = "";
                // the count of the articles the pager pages through
                String artCount = resort != null ? String.valueOf(resort.getAllContentPortsItemsCombined().size()) : "";
                activity.setActionBarText ("", artPos, artCount);

                // Bookmarks load only for a logged-in user; when they arrive, the callback marks
                // the article by articleId in the Nwz flavor and by docId in every other flavor.
                if (presenter.isUserLoggedIn()) {
                    final String bmUserid = App.getComponent().getDataModule().getSharedPreferencesRepository().getStringSynchronously("nwz.user.id");

                    this.presenter.tryToLoadBookmarks(bmUserid, () -> {
                        if (avm.article != null) {
                            if (Utils.isNwzFlavor()) {
                                activity.showArtikelBookmarkState(avm.article.articleId);
                            } else {
                                activity.showArtikelBookmarkState(avm.article.docId);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public String getCurrentItemPosition() {
        // Returns "" when the activity is missing or is not an ArticleActivity, because the
        // exception is ignored.
        String pos = "";
        try {
            ArticleActivity a = (ArticleActivity) this.getActivity();
            pos = a.getCurrentArticlePosition();
        } catch (Exception ignore) {
        }
        return pos;
    }

    @Override
    public void openRegwall() {
        ((BaseActivity) this.getActivity()).openRegwallFragment();
    }

    @Override
    public void alertPopup() {
        BaseActivity activity = (BaseActivity) getActivity();
        // Unlike most casts here, a missing activity is tolerated.
        if (activity != null) {
            activity.alertPopup();
        }
    }

    @Override
    public void openRessortById(String resortId) {

        // instanceof is also false for null, so a detached fragment does nothing.
        if (this.getActivity() instanceof BaseActivity) {
            BaseActivity a = (BaseActivity) this.getActivity();
            a.openSubResortFragment(resortId);
        }
    }

    // lets the presenter handle back navigation inside the web view
    public boolean letWebViewGoBackAndReturnSuccess() {
        // Public and outside the interfaces, so it can be called from the hosting code; the
        // presenter decides whether back was handled inside the WebView.
        return presenter.webViewBackWasHandledInWebview();
    }

    @Override
    public void webViewClientOpenArticle(String articleId) {
        // Links to articles go through the presenter rather than straight to the activity.
        presenter.openClickedArticle(articleId);
    }

    @Override
    public void webViewClientShowProgress() {
        showProgress();
    }

    @Override
    public void webViewClientHideProgress() {
        hideProgress();
    }

    @Override
    public void openNativeLogin() {
        ((BaseActivity) this.getActivity()).openLoginFragment(false);
    }

    @Override
    public void openInBrowser(String url) {
        ((BaseActivity) this.getActivity()).openBrowser(url);
    }

    @Override
    public void openHome() {

        Activity a = this.getActivity();

        // Inside ArticleActivity, going home means finishing that activity; in any other host, the
        // fragments covering the resorts are closed.
        if (a instanceof ArticleActivity) {
            // Article Activity
            // open Resort fragment => finish Article Activity
            a.finish();
        } else {
            // opened from resort page
            // open Resort fragment => close fragments that cover resorts in resort container
            ((BaseActivity)a).closeFragmentsThatCouldCoverResorts();
        }
    }

    @Override
    public void webViewClientHideFloatingButton() {
        // The client's request to hide the floating button is handled by hiding the subscriptions
        // button.
        hideSubscriptionsButton();
    }

    @Override
    public void webViewClientOpenPictureGalleryFragment(String sUrl) {
        ((BaseActivity) this.getActivity()).openPictureGalleryFragment(sUrl);
    }

    @Override
    public void handleMailToLink(String sUrl) {
        ((BaseActivity) this.getActivity()).handleMailToLink(sUrl);
    }

    @Override
    public void handleDialerLink(String sUrl) {
        ((BaseActivity) this.getActivity()).handleDialerLink(sUrl);
    }

    @Override
    public void webViewClientOnBackPressed() {
        // Assumes an attached activity; getActivity returns null after detach.
        this.getActivity().onBackPressed();
    }

    @Override
    public void showErrorPage() {
        // The exact reverse of the visibility set in loadUrl, plus the subscriptions button is
        // hidden.
        this.errorContainer.setVisibility(View.VISIBLE);
        this.webView.setVisibility(View.GONE);
        webViewClientHideFloatingButton();
    }


    @Override
    public boolean isInternUrl() {
        // Reads the flag directly from the arguments, not from the view model.
        return getArguments().getBoolean(ArticleFragment.IS_INTERN_URL);
    }

}
