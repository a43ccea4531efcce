/*
 * Robolectric tests that drive the app the way a reader does: from the launcher-started
 * ResortActivity into the article screen, the paywall, the regwall, the topic screens and the
 * bookmarks. They check the URL the article WebView loaded, the intents the app starts and what
 * ApiStandIn holds afterwards. All tests share one ApiStandIn and the App component's
 * SharedPreferencesRepository. Any login therefore has to run through logIn before the article is
 * opened, because the screens read the stored login state. The helpers at the end find views by
 * their visible text, find the shown ArticleFragment across nested fragment managers, and read the
 * WebView's last loaded URL from its shadow.
 */
package de.dorderia.nwzkompakt.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import api.standin.ApiStandIn;
import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.AppHost;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.presentation.activities.ArticleSubscriptionActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.page.article.ArticleActivity;
import de.dorderia.nwzkompakt.presentation.page.article.article.ArticleFragment;
import de.dorderia.nwzkompakt.presentation.page.article.article.PictureGalleryFragment;
import de.dorderia.nwzkompakt.presentation.page.article.articlepager.ArticlePagerFragment;
import de.dorderia.nwzkompakt.presentation.page.monthpass.MonthPassActivity;
import de.dorderia.nwzkompakt.presentation.page.onboarding.login.LoginFragmentV2;
import de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success.TrialHelper;
import de.dorderia.nwzkompakt.presentation.page.paywall.PaywallActivity;
import de.dorderia.nwzkompakt.presentation.page.regwall.RegwallFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity;
import de.dorderia.nwzkompakt.presentation.page.resort.moin.MoinFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.register.RegisterFragment;
import de.dorderia.nwzkompakt.presentation.topics.TopicFragment;
import de.dorderia.nwzkompakt.resort.MainScreen;

import rx.Subscription;
import rx.observers.Observers;

/**
 * The article jobs (issue 6), each from the main screen through ArticleActivity as BaseActivity starts it, against the
 * API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {

    /**
     * Credentials for which logIn must get a userId back. Tests that need a paying reader also
     * mark this account with ApiStandIn.setSubscription.
     */
    private static final String SUBSCRIBER = "abonnent@newsapp.example";
    private static final String SUBSCRIBER_PASSWORD = "Abo-Passwort1";
    /** a free article (2.1002.1) and a plus article (2.1003.1) of the stand-in */
    private static final String FREE = "2.1002.1";
    /**
     * Opening this id lands on PaywallActivity unless the reader has a subscription or an active
     * trial, or the remote config turns the paywall off.
     */
    private static final String PLUS = "2.1003.1";
    /**
     * The article URLs are matched by prefix, because the app appends a query that starts with
     * "?platform=android&".
     */
    private static final String FREE_URL = "https://www.news.example/politik/kommunalwahl-briefwahl-startet-am-montag-2,1002,1.html";
    private static final String PLUS_URL = "https://www.news.example/politik/bundesrat-stimmt-reform-der-grundsteuer-zu-2,1003,1.html";
    /**
     * Reached three ways: from the myMoin list, through openArticleActivity, and with its host
     * swapped in galleryLoginAndArticleLinksOpenInTheAppAndBackGoesThroughTheArticles.
     */
    private static final String SPORT_URL = "https://www.news.example/sport/vfb-gewinnt-derby-vor-ausverkauftem-haus-2,1010,1.html";
    /** a Lokales card of the start page, on the second page of Lokales */
    private static final String LOKALES_URL = "https://www.news.example/ammerland/radwegenetz-im-landkreis-wird-ausgebaut-2,1022,1.html";
    /**
     * A reader without abo, used for the trial, the forgot-password and the recreated-overview
     * tests.
     */
    private static final String GUEST = "gast@newsapp.example";
    private static final String GUEST_PASSWORD = "Gast-Passwort1";

    /**
     * The server is started once for the whole class, so anything a test changes on it stays there
     * for later tests. For that reason remoteConfigSwitchesThePaywallOff resets its flag in a
     * finally block.
     */
    @BeforeClass
    public static void startApi() {
        // get() builds its request URLs from the ApiStandIn.URL_PROPERTY system property.
        ApiStandIn.start(0);
    }

    /**
     * Runs after the last test of the class.
     */
    @AfterClass
    public static void stopApi() {
        ApiStandIn.stop();
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void cardOpensThePagerWithPositionAndCountAndSwipingShowsTheNextArticle() throws Exception {
        // tap climbs from the card's text to the first ancestor with a click listener and returns
        // whatever activity is on top after settling.
        Activity article = tap(startMain(), "Landtag berät über den Haushalt für 2025");

        ViewPager pager = article.findViewById(R.id.article_viewpager);
        // The position label is 1-based, so the first page shows "1". The count label is "/"
        // followed by the adapter's page count, so a 10-page pager shows "/10".
        assertEquals("1", text(article, R.id.fake_action_bar_position));
        assertEquals("/" + pager.getAdapter().getCount(), text(article, R.id.fake_action_bar_count));
        assertTrue(loaded(article), loaded(article).startsWith(
                "https://www.news.example/politik/landtag-beraet-ueber-den-haushalt-fuer-2025-2,1001,1.html?platform=android&"));

        // Moves to the second page (index 1). settle lets that page's fragment load its article
        // before the labels and the WebView are read.
        pager.setCurrentItem(1);
        AppHost.settle(article);

        assertEquals("2", text(article, R.id.fake_action_bar_position));
        // urlOfPage asks the adapter and the repository for page 1's URL, so the test does not fix
        // which article comes second.
        assertTrue(loaded(article), loaded(article).startsWith(urlOfPage(article, 1)));
    }

    @Test
    public void tickerRowAndMoinArticleOpenTheTappedArticle() throws Exception {
        BaseActivity main = startMain();
        // Switches the main screen to the news ticker tab before its RecyclerView is looked up.
        main.findViewById(R.id.navigation_newsticker).performClick();
        AppHost.settle(main);
        RecyclerView ticker = main.findViewById(R.id.newsticker_recyclerview);
        View tapped = MainScreen.row(main, ticker, "Kommunalwahl: Briefwahl startet am Montag");
        // Adapter positions are 0-based and the label is 1-based. A row at adapter position 3
        // should therefore show "4" in the article screen.
        String position = String.valueOf(ticker.getChildAdapterPosition(tapped) + 1);
        tapped.performClick();
        // settle returns the activity on top, which is now the article screen the row opened.
        Activity article = AppHost.settle(main);
        assertTrue(loaded(article).startsWith(FREE_URL));
        assertEquals(position, text(article, R.id.fake_action_bar_position));
        assertEquals("/" + ticker.getAdapter().getItemCount(), text(article, R.id.fake_action_bar_count));

        // MainScreen.open starts the myMoin section as its own ResortActivity, and
        // MainScreen.shown finds its MoinFragment to reach the message list.
        ResortActivity moin = MainScreen.open("myMoin");
        RecyclerView messages = MainScreen.shown(moin, MoinFragment.class).requireView().findViewById(R.id.recyclerview);
        View row = MainScreen.row(moin, messages, "VfB gewinnt Derby vor ausverkauftem Haus");
        assertTrue(loaded(MainScreen.tap(moin, row, "VfB gewinnt Derby vor ausverkauftem Haus")).startsWith(SPORT_URL));
    }

    @Test
    public void aLokalesCardOfTheStartPageOpensItsOwnArticle() throws Exception {
        BaseActivity main = startMain();

        // The start page shows this Lokales card. The assertion checks that the article opened is
        // the tapped card's own article.
        MainScreen.row(main, MainScreen.cards(main, "startseite"), "Radwegenetz im Landkreis wird ausgebaut").performClick();

        assertTrue(loaded(AppHost.settle(main)).startsWith(LOKALES_URL));
    }

    @Test
    public void singleArticleUrlAndWebPageOpenInTheArticleScreen() throws Exception {
        BaseActivity main = startMain();

        // Three ways into the article screen: by article id, by article URL, and as a plain web
        // page. Each is expected to load its URL with the platform query added.
        main.openSingleArticleActivity(FREE);
        assertTrue(loaded(AppHost.settle(main)).startsWith(FREE_URL + "?platform=android&"));

        main.openArticleActivity(SPORT_URL, false, false);
        assertTrue(loaded(AppHost.settle(main)).startsWith(SPORT_URL + "?platform=android&"));

        // A plain web page takes the title passed in as its action bar title.
        main.openWebviewActivity("https://www.news.example/kontakt/", "Kontakt");
        Activity page = AppHost.settle(main);
        assertEquals("Kontakt", text(page, R.id.fake_action_bar_title));
        assertTrue(loaded(page).startsWith("https://www.news.example/kontakt/?platform=android&"));
    }

    @Test
    public void mailPhoneRegisterAndOtherLinksLeaveForTheirApps() throws Exception {
        // Registers an activity that answers ACTION_SENDTO on the mailto scheme, so the mail
        // intent the app builds has an activity to resolve to.
        installMailApp();
        Activity article = openArticle(FREE);

        // tapLink returns true when the app's WebViewClient takes the link instead of letting the
        // WebView load it.
        assertTrue(tapLink(article, "mailto:leserservice@news.example?subject=Frage"));
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // read here gets the intent of the link just tapped.
        Intent mail = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("leserservice@news.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(tapLink(article, "tel:0441123456"));
        Intent dial = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0441123456", dial.getDataString());
        // The app's own register link leaves the app for a web address and does not open an in-app
        // screen.
        assertTrue(tapLink(article, "nwznewsapp://sso/register"));
        assertEquals("https://mobile.newsportal.example/freischalten", shadowOf(article).getNextStartedActivity().getDataString());
        // A link to a foreign host is handed to an outside app with the URL unchanged.
        assertTrue(tapLink(article, "https://www.example.org/veranstaltung"));
        assertEquals("https://www.example.org/veranstaltung", shadowOf(article).getNextStartedActivity().getDataString());
    }

    @Test
    public void galleryLoginAndArticleLinksOpenInTheAppAndBackGoesThroughTheArticles() throws Exception {
        Activity article = openArticle(FREE);
        WebView webView = webView(article);
        // The current page is pushed onto the shadow WebView's history, so back has this page to
        // return to.
        shadowOf(webView).pushEntryToHistory(webView.getUrl());

        // The same article on the other portal host stays in the app and loads in this WebView
        // with the query added.
        tapLink(article, SPORT_URL.replace("www.news.example", "www.newsportal.example"));
        AppHost.settle(article);
        assertTrue(webView.getUrl(), webView.getUrl().startsWith(SPORT_URL + "?"));
        // The sport page is pushed onto the history too. Back then returns to the free article
        // inside the WebView, and the activity must not finish.
        shadowOf(webView).pushEntryToHistory(webView.getUrl());
        article.onBackPressed();
        assertTrue(webView.getUrl().startsWith(FREE_URL));
        assertFalse(article.isFinishing());

        // A gallery link opens PictureGalleryFragment and the app's login link opens
        // LoginFragmentV2, both inside the article screen.
        tapLink(article, "https://www.newsportal.example/bilder/newsapp_bildergalerie-2,1010,1.html");
        assertNotNull(fragment(AppHost.settle(article), PictureGalleryFragment.TAG));
        tapLink(article, "nwznewsapp://sso/login");
        assertNotNull(fragment(AppHost.settle(article), LoginFragmentV2.Companion.getTAG()));
    }

    @Test
    public void shareSendsTheSharingUrl() throws Exception {
        Activity article = openArticle(FREE);

        // The share button sits on the activity's action bar, not inside the fragment.
        article.findViewById(R.id.click_area_share).performClick();

        // nextStarted polls, because the share intent may only be started after work that has not
        // finished by the time performClick returns.
        Intent chooser = nextStarted(article);
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT. The shared text is the bare
        // article URL, without the platform query.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(FREE_URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bookmarkTogglesTheArticleInTheUsersBookmarks() throws Exception {
        // Log in before any screen opens, so the bookmark button acts for a known user and not
        // through the login prompt.
        logIn(SUBSCRIBER, SUBSCRIBER_PASSWORD);
        BaseActivity main = startMain();
        // A web page is bookmarked first, so the user's bookmarks are not empty. The article's
        // button must still start unselected, because the article itself is not among them.
        main.openWebviewActivity("https://www.news.example/kultur/veranstaltungen/", "");
        Activity webPage = AppHost.settle(main);
        webPage.findViewById(R.id.click_area_bookmark).performClick();
        AppHost.settle(webPage);

        Activity article = openArticle(FREE);
        View bookmark = article.findViewById(R.id.click_area_bookmark);
        assertFalse(bookmark.isSelected());

        bookmark.performClick();
        AppHost.settle(article);
        assertTrue(bookmark.isSelected());
        // get reads the bookmarks back from the server with the user's token, so the toggle is
        // checked where it is stored and not only on the button.
        assertTrue(get("user/bookmarks").contains(FREE));

        bookmark.performClick();
        AppHost.settle(article);
        assertFalse(bookmark.isSelected());
        assertFalse(get("user/bookmarks").contains(FREE));
    }

    @Test
    public void topicsOfTheArticleAreFollowedByATap() throws Exception {
        logIn(SUBSCRIBER, SUBSCRIBER_PASSWORD);
        Activity article = openArticle(FREE);

        // The subscribe area lives in the shown ArticleFragment's view, not in the activity's, so
        // it is looked up through shownArticle.
        shownArticle(article).getView().findViewById(R.id.click_area_subscribe).performClick();
        Activity topics = AppHost.settle(article);
        assertEquals(ArticleSubscriptionActivity.class, topics.getClass());
        // The topic screen lists the article's section, author and keyword topics in upper case.
        assertTrue(AppHost.visibleTexts(topics.getWindow().getDecorView()).containsAll(List.of("POLITIK", "JONAS KRAMER", "KOMMUNALWAHL")));

        ((View) find(topics.getWindow().getDecorView(), "KOMMUNALWAHL").getParent()).findViewById(R.id.userSelectionState).performClick();
        // The server keeps the topic in its original case, and the quotes in the check match it as
        // a whole JSON string.
        AppHost.settle(topics);

        assertTrue(get("user/subscriptions").contains("\"Kommunalwahl\""));
    }

    @Test
    public void topicOverviewListsTheFollowedTopicsAndDoneSavesARemoval() throws Exception {
        logIn(SUBSCRIBER, SUBSCRIBER_PASSWORD);
        BaseActivity main = startMain();

        // Opens the overview of followed topics as ArticleSubscriptionActivity hosting
        // TopicFragment.
        main.openSubscriptionOverviewFragment();
        Activity overview = AppHost.settle(main);
        assertNotNull(fragment(overview, TopicFragment.TAG));
        View row = (View) find(overview.getWindow().getDecorView(), "VFB OLDENBURG").getParent();
        row.findViewById(R.id.userSelectionState).performClick();
        AppHost.settle(overview);
        // The row disappears from the list as soon as it is unchecked, before done is tapped.
        assertNull(find(overview.getWindow().getDecorView(), "VFB OLDENBURG"));
        overview.findViewById(R.id.done).performClick();

        // done finishes the overview right away, but the removal reaches the server later, so
        // until settles repeatedly until it is gone.
        assertTrue(overview.isFinishing());
        until(overview, () -> !get("user/subscriptions").contains("VfB Oldenburg"));
    }

    @Test
    public void topicOverviewSavesARemovalAfterItIsRecreated() throws Exception {
        logIn(GUEST, GUEST_PASSWORD);
        Activity article = openArticle(FREE);
        shownArticle(article).getView().findViewById(R.id.click_area_subscribe).performClick();
        Activity topics = AppHost.settle(article);
        ((View) find(topics.getWindow().getDecorView(), "KOMMUNALWAHL").getParent()).findViewById(R.id.userSelectionState).performClick();
        // The follow is awaited on the server before the overview opens, so the overview has this
        // topic to list.
        until(topics, () -> get("user/subscriptions").contains("\"Kommunalwahl\""));

        BaseActivity main = startMain();
        main.openSubscriptionOverviewFragment();
        // The overview is built by hand from the started intent, so that it can be recreated as
        // after a configuration change. A removal made after recreation must still be saved by
        // done.
        ActivityController<ArticleSubscriptionActivity> controller =
                Robolectric.buildActivity(ArticleSubscriptionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity overview = AppHost.settle(controller.recreate().get());
        View row = (View) find(overview.getWindow().getDecorView(), "KOMMUNALWAHL").getParent();
        row.findViewById(R.id.userSelectionState).performClick();
        AppHost.settle(overview);
        overview.findViewById(R.id.done).performClick();

        until(overview, () -> !get("user/subscriptions").contains("Kommunalwahl"));
    }

    @Test
    public void plusArticleWithoutSubscriptionOpensThePaywallWithItsButtons() throws Exception {
        // openArticle returns the top activity, which for a plus article without access is
        // PaywallActivity instead of ArticleActivity.
        Activity paywall = openArticle(PLUS);
        assertEquals(PaywallActivity.class, paywall.getClass());

        paywall.findViewById(R.id.paywall_buton_login).performClick();
        assertNotNull(fragment(AppHost.settle(paywall), LoginFragmentV2.Companion.getTAG()));
        // Back closes the login fragment so the paywall's buttons can be reached again. The same
        // happens after register.
        paywall.onBackPressed();
        paywall.findViewById(R.id.paywall_button_register).performClick();
        assertNotNull(fragment(AppHost.settle(paywall), RegisterFragment.TAG));
        paywall.onBackPressed();
        paywall.findViewById(R.id.paywall_button_buy).performClick();
        // Only the start of MonthPassActivity is checked; it is not built.
        assertEquals(MonthPassActivity.class.getName(), shadowOf(paywall).getNextStartedActivity().getComponent().getClassName());
        paywall.findViewById(R.id.paywall_button_close).performClick();
        // close finishes the paywall itself.
        assertTrue(paywall.isFinishing());
    }

    @Test
    public void closingThePaywallEndsThePlusArticleAfterAnArticleScreenFromTheMonthPass() throws Exception {
        BaseActivity main = startMain();
        main.openSingleArticleActivity(PLUS);
        // The article activity is built from the started intent so the test keeps a reference to
        // it and can check at the end that it finishes.
        Activity article = Robolectric.buildActivity(ArticleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Activity paywall = AppHost.settle(article);
        paywall.findViewById(R.id.paywall_button_buy).performClick();
        Activity monthPass = AppHost.settle(paywall);
        monthPass.findViewById(R.id.month_pass_datenschutzerklaerung).performClick();
        // The month pass's privacy link opens a second ArticleActivity, built and settled like the
        // first.
        ActivityController<ArticleActivity> privacy = Robolectric.buildActivity(ArticleActivity.class, shadowOf(monthPass).getNextStartedActivity()).setup();
        AppHost.settle(privacy.get());

        // The second article screen goes through back and a full pause, stop and destroy. Closing
        // the paywall must still end the first article, not be absorbed by the destroyed one.
        privacy.get().onBackPressed();
        privacy.pause().stop().destroy();
        monthPass.onBackPressed();
        paywall.findViewById(R.id.paywall_button_close).performClick();

        assertTrue(article.isFinishing());
    }

    @Test
    public void aPaywallClosedAfterTheMonthPassNoLongerAnswersALogin() throws Exception {
        Activity paywall = openArticle(PLUS);
        // the month pass screen covers the paywall, and back shows it again
        paywall.findViewById(R.id.paywall_button_buy).performClick();
        // Pausing and resuming the paywall by hand stands for the month pass covering it and back
        // showing it again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(paywall);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(paywall);
        paywall.findViewById(R.id.paywall_button_close).performClick();
        // Every value the continue-reading state emits after the close is collected here. An empty
        // list means no emission reached the closed paywall.
        List<Boolean> continueReading = new ArrayList<>();
        Subscription watch = App.getComponent().getDataModule().getObserverRepository()
                .observeMyContinueReadingAfterPaywallState(Observers.create(continueReading::add));

        App.getComponent().getDataModule().getLoginFollowUseCase().continueLoginState();
        // Idling the main looper delivers any emission that continueLoginState queued before the
        // watch is unsubscribed.
        shadowOf(Looper.getMainLooper()).idle();
        watch.unsubscribe();

        assertEquals(List.of(), continueReading);
    }

    @Test
    public void forgotPasswordOnThePaywallOpensTheBrowserForAReaderWithoutAbo() throws Exception {
        logIn(GUEST, GUEST_PASSWORD);
        Activity paywall = openArticle(PLUS);

        // For a logged-in reader without abo, forgot password starts an ACTION_VIEW intent for a
        // browser.
        paywall.findViewById(R.id.paywall_forget_pass).performClick();

        assertEquals(Intent.ACTION_VIEW, shadowOf(paywall).getNextStartedActivity().getAction());
    }

    @Test
    public void subscriberReadsPlusArticles() throws Exception {
        // The server marks the account as subscribed before login, because login stores the
        // subscription state that the paywall check reads.
        ApiStandIn.setSubscription(SUBSCRIBER, true, false, 0);
        logIn(SUBSCRIBER, SUBSCRIBER_PASSWORD);

        Activity article = openArticle(PLUS);

        assertEquals(ArticleActivity.class, article.getClass());
        assertTrue(loaded(article).startsWith(PLUS_URL));
    }

    @Test
    public void readerInTrialReadsPlusArticles() throws Exception {
        logIn(GUEST, GUEST_PASSWORD);
        // startTrial waits until the stored trial flag is set, so the plus article opens with the
        // trial already active.
        startTrial();

        Activity article = openArticle(PLUS);

        assertEquals(ArticleActivity.class, article.getClass());
        assertTrue(loaded(article).startsWith(PLUS_URL));
    }

    @Test
    public void remoteConfigSwitchesThePaywallOff() throws Exception {
        // This object belongs to the server's shared remote config, so the change is seen by the
        // app's next config read and by every later test until it is reset.
        JsonObject config = ApiStandIn.remoteConfigValues().getAsJsonObject("config");
        config.addProperty("deactivatePaywall", true);
        try {
            assertEquals(ArticleActivity.class, openArticle(PLUS).getClass());
        } finally {
            config.addProperty("deactivatePaywall", false);
        }
    }

    @Test
    public void regwallOpensOverAFreeArticleWhenTheCountReachesTheLimit() throws Exception {
        BaseActivity main = startMain();

        // With a stored count of 18 the article opens without RegwallFragment; with 19 the regwall
        // opens over it. The limit therefore lies between these two counts.
        articlesCounted(18);
        main.openSingleArticleActivity(FREE);
        assertNull(fragment(AppHost.settle(main), RegwallFragment.TAG));
        articlesCounted(19);
        main.openSingleArticleActivity(FREE);
        assertNotNull(fragment(AppHost.settle(main), RegwallFragment.TAG));
    }

    @Test
    public void conciergeGreetsWithTheStoredFirstNameAndShowsTheWeather() throws Exception {
        logIn(SUBSCRIBER, SUBSCRIBER_PASSWORD);

        // Needs the login above, because the greeting uses the stored first name.
        List<String> texts = AppHost.visibleTexts(startMain().getWindow().getDecorView());

        // Only the start and the end of the greeting are fixed; the word after "Guten " is left
        // open.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Guten ") && t.endsWith(", Lena Leser")));
        assertTrue(texts.contains("Oldenburg, 17"));
    }

    // ---- error paths and rules -------------------------------------------------------------

    @Test
    public void unknownArticleIdShowsTheLoadError() throws Exception {
        // An id the server does not know keeps the article screen. A toast with the load error
        // appears and the progress overlay is hidden.
        Activity article = openArticle("2.9999.1");

        assertEquals(ArticleActivity.class, article.getClass());
        assertEquals(article.getString(R.string.error_loading_article_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shownArticle(article).getView().findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void loggedOutBookmarkAndTopicsLeadToTheLogin() throws Exception {
        Activity article = openArticle(FREE);

        // Logged out, the topics button opens an alert saying that the function needs a login, and
        // nothing more.
        shownArticle(article).getView().findViewById(R.id.click_area_subscribe).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(AppHost.visibleTexts(alert.getWindow().getDecorView()).contains(article.getString(R.string.alert_function_needs_login)));
        alert.dismiss();
        // Logged out, the bookmark button goes straight to LoginFragmentV2 instead of an alert.
        article.findViewById(R.id.click_area_bookmark).performClick();

        assertNotNull(fragment(AppHost.settle(article), LoginFragmentV2.Companion.getTAG()));
    }

    @Test
    public void pagerLoadsWhenTheArticleScreenStartsWithoutTheMainScreen() throws Exception {
        // The article screen starts on its own with the politik section id and the article id,
        // with no main screen before it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("resortId", "politik").putExtra("articleId", FREE);

        Activity article = AppHost.launch(intent);

        // FREE is second in the politik list (2.1001.1, 2.1002.1, ...), so the pager loaded
        // without the main screen shows position "2".
        assertEquals("2", text(article, R.id.fake_action_bar_position));
        assertTrue(loaded(article).startsWith(FREE_URL));
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static SharedPreferencesRepository prefs() {
        // The repository comes from the shared App component, so values written here are the ones
        // the screens read.
        return App.getComponent().getDataModule().getSharedPreferencesRepository();
    }

    /** The main screen, as the launcher starts it after the onboarding. */
    private static BaseActivity startMain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Without the onboarding flag the launcher would not land on ResortActivity, and the
        // assertion below would fail.
        prefs().setOnboardingDone();
        Activity activity = AppHost.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertEquals(ResortActivity.class, activity.getClass());
        return (BaseActivity) activity;
    }

    /** Opens the article by id as the app does for a single article, and answers the screen then on top. */
    private static Activity openArticle(String articleId) throws Exception {
        BaseActivity main = startMain();
        main.openSingleArticleActivity(articleId);
        return AppHost.settle(main);
    }

    /** Logs in with the account as the login screen does: stores the credentials and logs in. */
    private static void logIn(String email, String password) {
        // Blocking on each write makes sure both credentials are stored before login reads them.
        prefs().putLoginUsername(email).toBlocking().first();
        prefs().putLoginPassword(password).toBlocking().first();
        // A missing userId means the login failed. The test stops here instead of at a later
        // screen check.
        assertNotNull(App.getComponent().getDataModule().getLoginFollowUseCase().login().toBlocking().first().userId);
    }

    /** Starts the trial for this device, as the login's success screen does for a reader without abo. */
    private static void startTrial() {
        // Gives each call a device id not used before, so a trial started in an earlier test does
        // not carry over.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "trial-" + System.nanoTime());
        // Both callbacks are left empty. Success is read from the stored flag below instead.
        TrialHelper.INSTANCE.setTrialStarted(prefs(), new TrialHelper.TrialHelperListener() {
            @Override
            public void isUserTrialActivatedCompletion(TrialHelper.TrialPhase phase) {
            }

            @Override
            public void onTrialStartedCompletion(boolean value) {
            }
        });
        // Up to 200 rounds of 50 ms looper time and 20 ms real sleep, which is about 4 s of real
        // time, until the flag is stored.
        for (int i = 0; i < 200 && !prefs().isFourteenDaysTrialActive(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        assertTrue(prefs().isFourteenDaysTrialActive());
    }

    /** The cookie in which the article pages count a logged-out reader's articles, as a page would set it. */
    private static void articlesCounted(int count) {
        // The count is written as its decimal text and Base64-encoded. NO_WRAP keeps a line break
        // out of the cookie value.
        String value = Base64.encodeToString(String.valueOf(count).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The cookie goes on the domain whose pages the regwall count belongs to, under the app's
        // cookie name.
        CookieManager.getInstance().setCookie("https://newsapp.news.example/", Constants.COOKIE_REGWALL_ARTICLE_COUNT + "=" + value);
    }

    /** A mail app on the device. */
    private static void installMailApp() {
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        // The activity has to exist in the package manager before an intent filter can be added
        // for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, filter);
    }

    /** GET on the stand-in with the logged-in user's token. */
    private static String get(String path) {
        try {
            // The server's base URL plus the relative path, sent with the access token the login
            // stored.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(ApiStandIn.URL_PROPERTY) + path).openConnection();
            connection.setRequestProperty("tokenId", prefs().getStringSynchronously("nwz.login.access.token"));
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
                // The "\A" delimiter makes the whole response one token. An empty body makes
                // next() throw, which is reported as an AssertionError.
                return scanner.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            // Wrapping in an unchecked error lets get be called inside BooleanSupplier lambdas.
            throw new AssertionError(e);
        }
    }

    /** Lets the app run until the condition holds. */
    private static void until(Activity activity, BooleanSupplier condition) throws Exception {
        // At most 10 settle rounds. The final assertion reports a condition that never came true.
        for (int i = 0; i < 10 && !condition.getAsBoolean(); i++) {
            AppHost.settle(activity);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next activity the app starts (outside the app too), letting the app run until it does. */
    private static Intent nextStarted(Activity activity) {
        // Up to 200 rounds of 50 ms looper time plus 20 ms real sleep, so about 4 s of real time
        // before giving up.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            sleep();
        }
        throw new AssertionError("nothing started");
    }

    private static void sleep() {
        try {
            // The real pause lets work on other threads, such as network calls, move on while the
            // main looper is idled.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Taps the card showing the text, as a reader does, and answers the screen then on top. */
    private static Activity tap(Activity activity, String text) throws Exception {
        // find returns the first visible TextView, depth first, whose whole text equals the given
        // one.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // The text view itself usually has no listener, so the search climbs to the first ancestor
        // that has one, such as the card's row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return AppHost.settle(activity);
    }

    /** The link tapped in the shown article page, as its WebView hands it to the app; true if the app took it. */
    private static boolean tapLink(Activity activity, String url) {
        WebView webView = webView(activity);
        // Built as a user-tapped GET in the main frame with no headers and no redirect, the way a
        // tapped link reaches the client.
        WebResourceRequest request = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        // The client is called directly, as the WebView would call it. Its answer is what tapLink
        // returns.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
    }

    private static View find(View view, String text) {
        // Views that are not shown, such as pages hidden in a pager, never match.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment fragment(Activity activity, String tag) {
        // Looks only in the activity's own fragment manager, not in child managers.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The article page the reader sees: the resumed ArticleFragment shown last. */
    private static ArticleFragment shownArticle(Activity activity) {
        return shown(((FragmentActivity) activity).getSupportFragmentManager());
    }

    private static ArticleFragment shown(FragmentManager manager) {
        // Returns null when there is none. A match in a fragment's child manager replaces one
        // found at this level, and a later fragment replaces an earlier one.
        ArticleFragment found = null;
        for (Fragment fragment : manager.getFragments()) {
            ArticleFragment inner = shown(fragment.getChildFragmentManager());
            if (inner != null) {
                found = inner;
            } else if (fragment instanceof ArticleFragment && fragment.isResumed()) {
                found = (ArticleFragment) fragment;
            }
        }
        return found;
    }

    private static WebView webView(Activity activity) {
        // The WebView inside the shown article page, not one on a neighbouring pager page.
        return shownArticle(activity).getView().findViewById(R.id.webview);
    }

    private static String loaded(Activity activity) {
        // The last URL the shadow recorded being loaded in that WebView.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** The URL of the article on the pager's page, as the stand-in answers it. */
    private static String urlOfPage(Activity activity, int position) {
        // The page's article id comes from the pager adapter, and its URL from the article
        // repository, blocking until the first answer.
        ArticlePagerFragment pager = (ArticlePagerFragment) fragment(activity, ArticlePagerFragment.TAG);
        ViewPager viewPager = pager.getView().findViewById(R.id.article_viewpager);
        String articleId = ((de.dorderia.nwzkompakt.presentation.page.article.articlepager.ArticlePagerAdapter) viewPager.getAdapter())
                .getArticleIdForPosition(position);
        return App.getComponent().getDataModule().getArticleRepository().getArticle(articleId).toBlocking().first().articleUrl;
    }
}
