/*
 * Drives the app's main news screen under Robolectric and checks what the user sees: the ressort
 * lists, pull to refresh and paging, taps that open articles or ressorts, the bell and its push
 * inbox, the bottom bar, consent, the start list configuration and the offline screen. Every test
 * talks to the one ApiStandIn server started for the whole class, and the MainScreen helpers open
 * the screen, find rows and tap labels. AppHost.settle runs pending work before each assertion.
 * Tests that change shared state, such as a subscribed push channel, the remote config or the
 * running server, put it back in a finally block.
 */
package de.dorderia.nwzkompakt.resort;

import static de.dorderia.nwzkompakt.resort.MainScreen.SUBSCRIBER;
import static de.dorderia.nwzkompakt.resort.MainScreen.cards;
import static de.dorderia.nwzkompakt.resort.MainScreen.press;
import static de.dorderia.nwzkompakt.resort.MainScreen.row;
import static de.dorderia.nwzkompakt.resort.MainScreen.rowNow;
import static de.dorderia.nwzkompakt.resort.MainScreen.SUBSCRIBER_PASSWORD;
import static de.dorderia.nwzkompakt.resort.MainScreen.click;
import static de.dorderia.nwzkompakt.resort.MainScreen.context;
import static de.dorderia.nwzkompakt.resort.MainScreen.drag;
import static de.dorderia.nwzkompakt.resort.MainScreen.list;
import static de.dorderia.nwzkompakt.resort.MainScreen.logIn;
import static de.dorderia.nwzkompakt.resort.MainScreen.open;
import static de.dorderia.nwzkompakt.resort.MainScreen.openDrawer;
import static de.dorderia.nwzkompakt.resort.MainScreen.prefs;
import static de.dorderia.nwzkompakt.resort.MainScreen.shown;
import static de.dorderia.nwzkompakt.resort.MainScreen.shows;
import static de.dorderia.nwzkompakt.resort.MainScreen.started;
import static de.dorderia.nwzkompakt.resort.MainScreen.swipe;
import static de.dorderia.nwzkompakt.resort.MainScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.epoxy.EpoxyControllerAdapter;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.cleverpush.CleverPush;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.standin.ApiStandIn;
import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.AppHost;
import de.dorderia.nwzkompakt.DataBindingRessortDividerBindingModel_;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.model.menu.MenuItem;
import de.dorderia.nwzkompakt.presentation.activities.StartListConfigurationActivity;
import de.dorderia.nwzkompakt.presentation.page.article.ArticleActivity;
import de.dorderia.nwzkompakt.presentation.page.article.abo.AboFragment;
import de.dorderia.nwzkompakt.presentation.page.article.abo.AboVorteilsweltFragment;
import de.dorderia.nwzkompakt.presentation.page.article.epaper.EPaperFragment;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.MaerkteFragment;
import de.dorderia.nwzkompakt.presentation.page.noconnectivity.NoConnectivityFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.OnboardingActivity;
import de.dorderia.nwzkompakt.presentation.page.onboarding.login.LoginFragmentV2;
import de.dorderia.nwzkompakt.presentation.page.onboarding.notificationV2.NotificationFragment;
import de.dorderia.nwzkompakt.presentation.page.push.PushInboxFragment;
import de.dorderia.nwzkompakt.presentation.page.push.model.PushInboxItem;
import de.dorderia.nwzkompakt.presentation.page.quickmenu.QuickmenuCustomizeFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.viewholder.ArticleSectionHeader;
import de.dorderia.nwzkompakt.presentation.page.resort.localarea.LocalAreaFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.moin.MoinFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.newsticker.NewsTickerFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.search.SearchResultFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.subresort.SubResortFragment;
import de.dorderia.nwzkompakt.presentation.push.PushSettingsFragment;
import de.dorderia.nwzkompakt.presentation.page.wordle.WordleFragment;

/**
 * The main screen's lists, bottom bar, bell, consent and the screens it opens (issue 5), each run
 * on ResortActivity as the onboarding starts it, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Headline of the breaking news item the server returns. The start page, the search and the
     * return from a moin push all expect this exact title.
     */
    private static final String BREAKING = "Eilmeldung: Regierung stellt Vertrauensfrage";

    /**
     * One server serves every test in the class, so a test that stops it must start it again
     * before it returns.
     */
    @BeforeClass
    public static void startApi() {
        // pullWithoutNetwork reads the port back from the URL_PROPERTY system property, so it can
        // restart the server on that same port.
        ApiStandIn.start(0);
    }

    @AfterClass
    public static void stopApi() {
        ApiStandIn.stop();
    }

    // ---- job 1: ressort pages --------------------------------------------------------------

    @Test
    public void startPageAndRessortPagesShowTheirCards() throws Exception {
        // open(null) gives a ResortActivity with no tab preselected. The start page is the list
        // keyed "startseite".
        ResortActivity activity = open(null);
        RecyclerView startPage = cards(activity, "startseite");
        row(activity, startPage, "Oldenburg, 17");
        row(activity, startPage, BREAKING);
        // Sport must be a real section header here, not only a row with that text, because later
        // tests swipe that header.
        assertNotNull(section(activity, startPage, "Sport"));
        row(activity, startPage, "MEHR Sport ANZEIGEN");

        // Switches tabs by tapping the tab's label. The local list is then checked by its key
        // rather than through a RecyclerView reference.
        tap(activity, activity.findViewById(R.id.resort_pager_tabs), "Lokales");
        row(activity, "lokales", "Neue Fahrradstraße am Schlossplatz freigegeben");
    }

    @Test
    public void aListOfOnlyABreakingNewsShowsIt() throws Exception {
        ResortActivity activity = open(null);
        openDrawer(activity);
        EditText input = activity.findViewById(R.id.search_input);
        input.setText("Vertrauensfrage");
        // Firing the IME search action runs the search as the keyboard's search key would. Setting
        // the text alone starts nothing.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle(activity);
        // The only result expected here is the breaking news item, so its title must show in the
        // result fragment's view.
        assertTrue(shows(shown(activity, SearchResultFragment.class).requireView(), BREAKING));
    }

    // ---- job 2: refresh and paging ---------------------------------------------------------

    @Test
    public void pullingReloadsTheStartPageAndScrollingLoadsTheNextPages() throws Exception {
        ResortActivity activity = open(null);
        RecyclerView startPage = cards(activity, "startseite");
        // Logged out, the greeting in the first start page row must not hold the subscriber's
        // name. This makes the later check prove that the pull really reloaded.
        assertFalse(AppHost.visibleTexts(startPage.getChildAt(0)).toString().contains("Lena"));

        logIn(SUBSCRIBER, SUBSCRIBER_PASSWORD);
        View pull = list(activity, "startseite").findViewById(R.id.article_list_swipe_refresh_layout);
        // Drags from 20 px below the top down to 90 % of the layout's height at its horizontal
        // centre. On a 1000 px tall layout that is 20 to 900, far enough to trigger the refresh.
        drag(activity, pull, pull.getWidth() / 2f, 20, pull.getWidth() / 2f, pull.getHeight() * 0.9f);
        // startPage is the reference taken before the login, so the new greeting must arrive in
        // the same list and not in a recreated one.
        String greeting = AppHost.visibleTexts(startPage.getChildAt(0)).toString();
        assertTrue(greeting, greeting.contains("Lena"));

        tap(activity, activity.findViewById(R.id.resort_pager_tabs), "Lokales");
        // Three passes each scroll to the last item so that the next page loads. The list is
        // looked up again on every pass, and its item count grows each time.
        for (int page = 0; page < 3; page++) {
            RecyclerView cards = cards(activity, "lokales");
            cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
            AppHost.settle(activity);
        }
        // This row is only reached after the later pages have loaded.
        row(activity, "lokales", "Wochenende: Die besten Tipps für die Stadt");
    }

    @Test
    public void theStartPageLoadsAgainWhenTheUserComesBack() throws Exception {
        // Skips open() so the test holds the ActivityController and can drive pause, stop and
        // restart itself. Onboarding is marked done and a device id is written to secure settings
        // before the activity is built.
        prefs().setOnboardingDone();
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e4b0c9d3f2e71");
        ActivityController<ResortActivity> screen = Robolectric.buildActivity(ResortActivity.class, new Intent(context(), ResortActivity.class)).setup();
        RecyclerView startPage = cards((ResortActivity) AppHost.settle(screen.get()), "startseite");

        // The login happens while the screen is stopped, so only the restart and resume can bring
        // the subscriber's greeting onto the start page.
        screen.pause().stop();
        logIn(SUBSCRIBER, SUBSCRIBER_PASSWORD);
        screen.restart().resume();
        AppHost.settle(screen.get());
        // startPage comes from before the stop, so the reload must update the same list.
        String greeting = AppHost.visibleTexts(startPage.getChildAt(0)).toString();
        assertTrue(greeting, greeting.contains("Lena"));
    }

    @Test
    public void aRessortLoadsItsNextPageAfterTheUserLookedAtAnotherTab() throws Exception {
        // Visiting Newsticker and coming back checks that leaving the tab does not stop the local
        // list from paging.
        ResortActivity activity = open(null);
        View tabs = activity.findViewById(R.id.resort_pager_tabs);
        tap(activity, tabs, "Lokales");
        tap(activity, tabs, "Newsticker");
        tap(activity, tabs, "Lokales");

        RecyclerView cards = cards(activity, "lokales");
        // Counts the first page. After scrolling to its last item, the count must grow, for
        // example from 20 to more than 20.
        int firstPage = cards.getAdapter().getItemCount();
        cards.scrollToPosition(firstPage - 1);
        AppHost.settle(activity);
        assertTrue(cards(activity, "lokales").getAdapter().getItemCount() > firstPage);
    }

    // ---- job 3: taps -----------------------------------------------------------------------

    @Test
    public void aCardOpensTheArticleAndASectionItsRessort() throws Exception {
        ResortActivity activity = open(null);
        RecyclerView startPage = cards(activity, "startseite");
        // A card click starts the article through an intent. started returns that intent, whose
        // articleId must match the tapped card.
        row(activity, startPage, BREAKING).performClick();
        Intent article = started(activity);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2.1004.1", article.getStringExtra("articleId"));

        // a link teaser to a ressort of the site opens that ressort
        tap(activity, row(activity, startPage, "Alle Nachrichten aus dem Sport"), "Alle Nachrichten aus dem Sport");
        assertNotNull(shown(activity, SubResortFragment.class));
        // Back must close the SubResortFragment and leave the main screen in place.
        activity.onBackPressed();
        AppHost.settle(activity);
        assertNull(shown(activity, SubResortFragment.class));

        // The "MEHR … ANZEIGEN" footer of a section opens that section's ressort list, keyed
        // "sport".
        tap(activity, row(activity, startPage, "MEHR Sport ANZEIGEN"), "MEHR Sport ANZEIGEN");
        assertNotNull(shown(activity, SubResortFragment.class));
        row(activity, "sport", "Reitturnier lockt Tausende Besucher an");
    }

    // ---- job 4: my news --------------------------------------------------------------------

    @Test
    public void myNewsAsksForALoginAndShowsTheUsersRessortsOnceLoggedIn() throws Exception {
        ResortActivity activity = open("myNews");
        // Logged out, My News shows only the logged out headline.
        assertTrue(shows(list(activity, "myNews"), context().getString(R.string.resort_my_news_logged_out_headline)));
        // Finishes the first screen so the second open after the login starts fresh and does not
        // reuse the logged out list.
        activity.finish();

        logIn(SUBSCRIBER, SUBSCRIBER_PASSWORD);
        activity = open("myNews");
        // Logged in, the headline is gone and the list shows articles from the subscriber's
        // ressorts.
        assertFalse(shows(list(activity, "myNews"), context().getString(R.string.resort_my_news_logged_out_headline)));
        RecyclerView myNews = cards(activity, "myNews");
        row(activity, myNews, "VfB gewinnt Derby vor ausverkauftem Haus");
        row(activity, myNews, "Landtag berät über den Haushalt für 2025");
    }

    @Test
    public void myNewsShowsTheUsersRessortsAfterALoginFromItsOwnLink() throws Exception {
        ResortActivity activity = open("myNews");
        // Here the login runs through the link inside My News and the LoginFragmentV2 it shows,
        // not through logIn.
        click(activity, R.id.click_area_to_login);
        View login = shown(activity, LoginFragmentV2.class).requireView();
        ((TextInputLayout) login.findViewById(R.id.email_textinputlayout)).getEditText().setText(SUBSCRIBER);
        ((TextInputLayout) login.findViewById(R.id.password_textinputlayout)).getEditText().setText(SUBSCRIBER_PASSWORD);
        click(activity, R.id.login_button);
        // The list must refresh by itself after the login, with no reopen of the screen.
        row(activity, cards(activity, "myNews"), "VfB gewinnt Derby vor ausverkauftem Haus");
    }

    @Test
    public void swipingAStartPageSectionAwayDeselectsItsRessort() throws Exception {
        // A logged in user can deselect a ressort from the start page by swiping.
        logIn(SUBSCRIBER, SUBSCRIBER_PASSWORD);
        ResortActivity activity = open(null);
        RecyclerView cards = cards(activity, "startseite");

        swipe(activity, cards, section(activity, cards, "Sport"));

        // The confirmation text is checked on the whole window straight after the swipe and before
        // settling.
        assertTrue(shows(activity.getWindow().getDecorView(), "Sie haben \"SPORT\" abgewählt"));
        AppHost.settle(activity);
        // rowNow looks without waiting, so null means the Sport footer is already gone. The Kultur
        // footer must still be there.
        assertNull(rowNow(cards, "MEHR Sport ANZEIGEN"));
        row(activity, cards, "MEHR Kultur ANZEIGEN");
        List<String> startList = new ArrayList<>();
        // The deselection must also reach the stored quick menu, compared by ressort id: sport
        // removed, kultur kept.
        for (MenuItem ressort : prefs().getQuickmenuRessorts()) {
            startList.add(ressort.id);
        }
        assertFalse(startList.contains("sport"));
        assertTrue(startList.contains("kultur"));
    }

    @Test
    public void aSectionStaysWithoutLoginAndTheUserIsAskedToLogIn() throws Exception {
        // Logged out, the same swipe must not change anything stored.
        ResortActivity activity = open(null);
        RecyclerView cards = cards(activity, "startseite");

        swipe(activity, cards, section(activity, cards, "Sport"));

        // A dialog asking the user to log in is showing right after the swipe.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppHost.settle(activity);
        row(activity, cards, "MEHR Sport ANZEIGEN");
        // The quick menu ressorts were never stored, so the start page keeps its default sections.
        assertFalse(prefs().isQuickmenuRessortsInitialized());
    }

    /** The section header row of the start page with this title, scrolled into view. */
    private static View section(Activity activity, RecyclerView cards, String title) {
        // Walks every adapter position in order and returns the first header whose text equals the
        // title exactly. For example, if Sport is the header at position 5, positions 0 to 4 are
        // scrolled past first.
        for (int position = 0; position < cards.getAdapter().getItemCount(); position++) {
            cards.scrollToPosition(position);
            // Running the main looper for 20 ms lets the scroll lay out and bind the row. Without
            // it the holder below would usually still be missing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Returns null for a position that is not laid out. The instanceof check below also
            // rejects null, so such a position is skipped.
            RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(position);
            if (holder instanceof ArticleSectionHeader && ((ArticleSectionHeader) holder).textView.getText().toString().equals(title)) {
                return holder.itemView;
            }
        }
        // Fails the calling test when no header with that exact title exists in the whole list.
        throw new AssertionError("no section " + title);
    }

    // ---- job 10: news ticker ---------------------------------------------------------------

    @Test
    public void newsTickerListsTheNewestFirstAndOpensTheArticle() throws Exception {
        ResortActivity activity = open(null);
        // The bottom bar's ticker item replaces the news with the NewsTickerFragment.
        click(activity, R.id.navigation_newsticker);
        assertNotNull(shown(activity, NewsTickerFragment.class));
        RecyclerView ticker = activity.findViewById(R.id.newsticker_recyclerview);
        // Position 0 is the newest item, so its title is the latest one served.
        View first = ticker.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Landtag berät über den Haushalt für 2025", ((TextView) first.findViewById(R.id.title)).getText().toString());

        first.performClick();
        Intent article = started(activity);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        // The article intent names the ticker as its ressort, along with the tapped item's article
        // id.
        assertEquals("newsTicker", article.getStringExtra("resortId"));
        assertEquals("2.1001.1", article.getStringExtra("articleId"));
    }

    // ---- job 11: push inbox ----------------------------------------------------------------

    @Test
    public void theBellCountsNewPushesAndItsInboxOpensAndClearsThem() throws Exception {
        // Subscribing to a channel is what makes the bell count pushes. The finally block removes
        // it, because another test expects no channel to exist.
        CleverPush.getInstance(context()).addSubscribedChannel("ch-top");
        try {
            ResortActivity activity = open(null);
            TextView badge = activity.findViewById(R.id.bell_badge);
            assertEquals(View.VISIBLE, badge.getVisibility());
            // Two unread pushes are expected on that channel.
            assertEquals("2", badge.getText().toString());

            click(activity, R.id.bell_icon_root);
            View inbox = shown(activity, PushInboxFragment.class).requireView();
            assertTrue(shows(inbox, "Bundesrat stimmt Reform der Grundsteuer zu"));
            // Opening the inbox marks the pushes as seen, so the badge is hidden right away.
            assertEquals(View.GONE, badge.getVisibility());

            press(inbox, "Bundesrat stimmt Reform der Grundsteuer zu");
            Intent article = started(activity);
            assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
            // This push is marked premium, and the flag is passed on to the article.
            assertTrue(article.getBooleanExtra("isPremium", false));

            // Clear all empties the inbox, which then shows its empty message.
            tap(activity, inbox, context().getString(R.string.push_inbox_clear_all));
            assertTrue(shows(inbox, context().getString(R.string.push_inbox_no_pushes)));
        } finally {
            CleverPush.getInstance(context()).removeSubscribedChannel("ch-top");
        }
    }

    @Test
    public void aPushWithAShareUrlOpensTheCleanedShareUrl() throws Exception {
        ResortActivity activity = open(null);
        // Opens the inbox directly and feeds it a handmade item, so no subscribed channel is
        // needed.
        activity.openPushInboxFragment();
        AppHost.settle(activity);
        String article = "https://www.news.example/sport/vfb-gewinnt-derby-vor-ausverkauftem-haus-2,1010,1.html";

        shown(activity, PushInboxFragment.class).onPushItemClicked(new PushInboxItem("n-1010", "Sport",
                "VfB gewinnt Derby vor ausverkauftem Haus", "https://push.news.example/n-1010", null, null,
                Map.of("isPremium", "false", "shareUrl", article + "?utm_source=push")));
        assertEquals(article, started(activity).getStringExtra("url"));
    }

    @Test
    public void withoutAChannelTheBellOpensTheChannelSelection() throws Exception {
        ResortActivity activity = open(null);
        // With no subscribed channel the bell opens the channel selection instead of the inbox.
        click(activity, R.id.bell_icon_root);
        assertNotNull(shown(activity, NotificationFragment.class));
        // The fragment must also be registered under its TAG, so it can be found by that tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(NotificationFragment.Companion.getTAG()));
    }

    // ---- job 12: bottom bar ----------------------------------------------------------------

    @Test
    public void bottomBarAndItsSheetOpenEachSection() throws Exception {
        ResortActivity activity = open(null);
        // Each bottom bar item shows its own fragment in turn.
        click(activity, R.id.navigation_epaper);
        assertNotNull(shown(activity, EPaperFragment.class));
        click(activity, R.id.navigation_wordle);
        assertNotNull(shown(activity, WordleFragment.class));

        View sheet = activity.findViewById(R.id.bottom_navigation_options_root);
        click(activity, R.id.navigation_more);
        // More only opens the options sheet. Choosing an entry hides the sheet again and shows
        // that entry's fragment.
        assertEquals(View.VISIBLE, sheet.getVisibility());
        tap(activity, sheet, context().getString(R.string.bnv_gewinnspiele));
        assertEquals(View.GONE, sheet.getVisibility());
        assertNotNull(shown(activity, AboVorteilsweltFragment.class));

        click(activity, R.id.navigation_more);
        tap(activity, sheet, context().getString(R.string.bnv_marktplatz));
        assertNotNull(shown(activity, MaerkteFragment.class));
        click(activity, R.id.navigation_more);
        tap(activity, sheet, context().getString(R.string.bnv_abo));
        assertNotNull(shown(activity, AboFragment.class));
        click(activity, R.id.navigation_more);
        tap(activity, sheet, context().getString(R.string.bnv_prospekte));
        // The Prospekte section is checked by its fragment tag, not by its class.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ProspekteFragment"));

        // A second tap on More closes the sheet it just opened.
        click(activity, R.id.navigation_more);
        click(activity, R.id.navigation_more);
        assertEquals(View.GONE, sheet.getVisibility());
    }

    // ---- job 13: consent -------------------------------------------------------------------

    @Test
    public void theFirstStartAsksForConsentAndANewerRevisionAsksAgain() throws Exception {
        // The first open runs the consent screen. After it, the seen flag is set and a TCF consent
        // string is stored in the default shared preferences.
        open(null).finish();
        assertTrue(prefs().isConsentScreenSeen());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).getString("IABTCF_TCString", "").isEmpty());

        // This edits the config object the server hands out, so later tests would see the change.
        // The finally block sets it back to "0".
        JsonObject consentSettings = ApiStandIn.remoteConfigValues().getAsJsonObject("config").getAsJsonObject("consentManagerSettings");
        consentSettings.addProperty("forceConsentTimestamp", "200");
        try {
            // Stores an older forced timestamp, 100, than the config's 200. A newer revision must
            // show consent again.
            prefs().putStringSynchronously("consent_screen_forse_shown_timestamp", "100");
            // Starts the app from its launcher intent as the user would. The flow must still end
            // on ResortActivity.
            Activity activity = AppHost.launch(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
            assertEquals(ResortActivity.class, activity.getClass());
            // After consent is shown again, the stored timestamp is raised to the config's value,
            // so the same revision does not ask twice.
            assertEquals("200", prefs().getStringSynchronously("consent_screen_forse_shown_timestamp"));
        } finally {
            consentSettings.addProperty("forceConsentTimestamp", "0");
        }
    }

    // ---- job 14: start list configuration --------------------------------------------------

    @Test
    public void theStartListConfigurationChangesTheStartPagesRessorts() throws Exception {
        ResortActivity activity = open(null);
        activity.openStartListConfigurationFragment();
        // Logged out, the configuration is not opened and a dialog shows instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Settling still returns the same activity, so no new activity was started.
        assertEquals(activity, AppHost.settle(activity));

        logIn(SUBSCRIBER, SUBSCRIBER_PASSWORD);
        activity.openStartListConfigurationFragment();
        // Logged in, the configuration opens as its own activity, which settle returns.
        Activity configuration = AppHost.settle(activity);
        assertEquals(StartListConfigurationActivity.class, configuration.getClass());
        // Tapping Sport in the configuration list changes the start page's ressorts, as the later
        // checks show.
        tap(configuration, configuration.findViewById(R.id.start_configuration_list), "Sport");
        configuration.finish();

        // A new main screen must read the changed list: Sport present, Kultur absent, and the top
        // news still shown.
        activity = open(null);
        RecyclerView startPage = cards(activity, "startseite");
        row(activity, startPage, "MEHR Sport ANZEIGEN");
        assertNull(rowNow(startPage, "MEHR Kultur ANZEIGEN"));
        row(activity, startPage, "Landtag berät über den Haushalt für 2025");
    }

    // ---- job 15: local area ----------------------------------------------------------------

    @Test
    public void theLocalAreaShowsTheRegionsList() throws Exception {
        ResortActivity activity = open(null);
        // Opens the local area for the region "oldenburg", whose list is keyed by that region id.
        activity.openLocalAreaFragment(null, "oldenburg");
        AppHost.settle(activity);
        assertNotNull(shown(activity, LocalAreaFragment.class));
        row(activity, "oldenburg", "Kramermarkt: Aufbau der Fahrgeschäfte beginnt");
    }

    // ---- job 17: moin ----------------------------------------------------------------------

    @Test
    public void myMoinOpensTheMoinMessagesAndTheirArticles() throws Exception {
        // open("myMoin") starts on the MoinFragment. Its list is read from the fragment's own
        // view.
        ResortActivity activity = open("myMoin");
        RecyclerView moin = shown(activity, MoinFragment.class).requireView().findViewById(R.id.recyclerview);
        row(activity, moin, "Das Wetter für die Woche");

        // Pressing the article's title inside the moin row opens that article.
        press(row(activity, moin, "Neue Fahrradstraße am Schlossplatz freigegeben"), "Neue Fahrradstraße am Schlossplatz freigegeben");
        Intent article = started(activity);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2.1015.1", article.getStringExtra("articleId"));

        // The moin screen's button leads on to the push settings.
        click(activity, R.id.push_settings_button);
        assertNotNull(shown(activity, PushSettingsFragment.class));
    }

    // ---- the main screen recreated ---------------------------------------------------------

    @Test
    public void aRecreatedMainScreenKeepsOneObserverOnTheApp() throws Exception {
        // Builds the activity directly so the test can recreate it through the controller.
        prefs().setOnboardingDone();
        // The process lifecycle is a LifecycleRegistry, which is what allows the observers to be
        // counted.
        LifecycleRegistry app = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        ActivityController<ResortActivity> screen = Robolectric.buildActivity(ResortActivity.class, new Intent(context(), ResortActivity.class)).setup();
        // The count after the first setup is the baseline. A recreate must leave it unchanged, so
        // the old instance's observer goes away as the new one's is added.
        int observers = app.getObserverCount();
        screen.recreate();
        assertEquals(observers, app.getObserverCount());
    }

    // ---- the main screen opened for a push --------------------------------------------------

    /** The launcher intent as a tapped push starts the app, with its type and link. */
    private static Activity launchForPush(String pushType, String url, boolean isPremium) throws Exception {
        // Marks onboarding as done so the launch goes straight on to handle the push.
        prefs().setOnboardingDone();
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        intent.putExtra(OnboardingActivity.INTENT_EXTRA_PUSH_TYPE, pushType);
        intent.putExtra(OnboardingActivity.INTENT_EXTRA_DEEPLINK_URL, url);
        intent.putExtra(OnboardingActivity.INTENT_EXTRA_IS_PREMIUM, isPremium);
        // Returns whatever activity the launch ends on, which differs by push type.
        return AppHost.launch(intent);
    }

    @Test
    public void anExclusivePushShowsItsPageOnTheAboTab() throws Exception {
        // An exclusive push opens its link in the Abo tab's web view.
        String exclusive = "https://abo.newsportal.example/exklusiv-angebot";
        ResortActivity activity = (ResortActivity) launchForPush("exclusive", exclusive, false);
        WebView page = shown(activity, AboFragment.class).requireView().findViewById(R.id.abo_webview);
        assertEquals(exclusive, shadowOf(page).getLastLoadedUrl());
        // The news container is hidden while the Abo page shows, and the bottom bar marks More as
        // selected.
        assertEquals(View.GONE, activity.findViewById(R.id.main_container).getVisibility());
        assertEquals(R.id.navigation_more, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }

    @Test
    public void aMoinPushShowsMoinOverTheNewsAndBackReturnsToThem() throws Exception {
        // A moin push opens MoinFragment on top of the news.
        ResortActivity activity = (ResortActivity) launchForPush("moin", null, false);
        assertNotNull(shown(activity, MoinFragment.class));
        activity.onBackPressed();
        AppHost.settle(activity);
        // Back closes only the moin layer, so the activity must not be finishing and the start
        // page is visible again.
        assertFalse(activity.isFinishing());
        assertNull(shown(activity, MoinFragment.class));
        row(activity, cards(activity, "startseite"), BREAKING);
    }

    @Test
    public void anArticlePushOpensItsArticleOverTheMainScreen() throws Exception {
        String url = "https://www.news.example/sport/vfb-gewinnt-derby-vor-ausverkauftem-haus-2,1010,1.html";
        // An article push ends on ArticleActivity with the pushed url.
        Activity article = launchForPush("auto", url, false);
        assertEquals(ArticleActivity.class, article.getClass());
        assertEquals(url, article.getIntent().getStringExtra("url"));
        // The pending push is cleared once it is handled, so it is not opened a second time.
        assertNull(App.getApplication().pendingPushNotification);
    }

    // ---- the quick menu's customize screen (nothing in the app opens it) ---------------------

    @Test
    public void quickmenuCustomizeClosesEachGroupWithItsOwnDivider() throws Exception {
        ResortActivity activity = open(null);
        // Adds the fragment by hand with commitNow, so it is attached before the next line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, QuickmenuCustomizeFragment.Companion.newInstance(null)).commitNow();
        AppHost.settle(activity);
        EpoxyRecyclerView list = shown(activity, QuickmenuCustomizeFragment.class).requireView().findViewById(R.id.recyclerview);

        List<EpoxyModel<?>> models = ((EpoxyControllerAdapter) list.getAdapter()).getCopyOfModels();
        // Two groups each end with their own divider model, so exactly two divider models are
        // expected.
        assertEquals(2, models.stream().filter(model -> model instanceof DataBindingRessortDividerBindingModel_).count());
        // Every model id must be distinct: the count of distinct ids equals the number of models.
        assertEquals(models.size(), models.stream().map(EpoxyModel::id).distinct().count());
    }

    // ---- error path: a list request that fails ---------------------------------------------

    @Test
    public void aRessortTheServerDoesNotKnowShowsNoList() throws Exception {
        ResortActivity activity = open(null);
        // Asks for a ressort the server does not know, so the list request fails.
        activity.openSubResortFragment("gibt-es-nicht");
        AppHost.settle(activity);
        View list = list(activity, "gibt-es-nicht");
        // After the failure, the list body is hidden and no refresh spinner is left running.
        assertEquals(View.GONE, list.findViewById(R.id.article_list_body).getVisibility());
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) list.findViewById(R.id.article_list_swipe_refresh_layout)).isRefreshing());
    }

    // ---- error path: a pull to refresh while the network is down ---------------------------

    @Test
    public void aTickerRefreshWithoutNetworkStopsItsSpinner() throws Exception {
        ResortActivity activity = open(null);
        click(activity, R.id.navigation_newsticker);
        // The ticker spinner must be stopped once the failed refresh has settled.
        assertFalse(pullWithoutNetwork(activity, activity.findViewById(R.id.newsticker_swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void aMoinRefreshWithoutNetworkStopsItsSpinner() throws Exception {
        ResortActivity activity = open("myMoin");
        View moin = shown(activity, MoinFragment.class).requireView();
        // Same check for the moin list's own refresh layout.
        assertFalse(pullWithoutNetwork(activity, moin.findViewById(R.id.moin_swipe_refresh_layout)).isRefreshing());
    }

    /** Pulls the list down while the stand-in is away, lets the screen settle, and brings the stand-in back. */
    private static SwipeRefreshLayout pullWithoutNetwork(Activity activity, SwipeRefreshLayout pull) throws Exception {
        // Reads the port from the URL the server published, so it can be brought back on that
        // port.
        int port = URI.create(System.getProperty(ApiStandIn.URL_PROPERTY)).getPort();
        // Stopping the server makes every request during the drag fail as if the network were
        // down.
        ApiStandIn.stop();
        try {
            // Same pull gesture as the start page test: from 20 px down to 90 % of the height.
            drag(activity, pull, pull.getWidth() / 2f, 20, pull.getWidth() / 2f, pull.getHeight() * 0.9f);
        } finally {
            // Restarts in finally so a failing drag cannot leave later tests without a server.
            ApiStandIn.start(port);
        }
        // Returns the layout so the caller can check its spinner after the server is back.
        return pull;
    }

    // ---- the offline screen: retry with the connection back ---------------------------------

    @Test
    public void retryClosesTheOfflineScreenOverTheNewsAndOverASubressortList() throws Exception {
        ResortActivity activity = open(null);
        // Shows the offline screen over the news without any real network failure.
        activity.openNoConnectivityFragment(false);
        AppHost.settle(activity);
        click(activity, R.id.click_area_retry);
        // Retry with the server reachable closes the offline screen.
        assertNull(shown(activity, NoConnectivityFragment.class));

        activity.openSubResortFragment("sport");
        AppHost.settle(activity);
        // The second time it sits over a subressort list. After retry that list must still show
        // its articles.
        activity.openNoConnectivityFragment(false);
        AppHost.settle(activity);
        click(activity, R.id.click_area_retry);
        assertNull(shown(activity, NoConnectivityFragment.class));
        row(activity, "sport", "Reitturnier lockt Tausende Besucher an");
    }
}
