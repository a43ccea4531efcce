/*
 * Drives ResortActivity under Robolectric through the drawer's ressort menu, its links, the
 * bookmarks list, text and voice search, the settings tab, the login area, the old login screen,
 * the registration form and the hidden search words. Each test launches the activity through
 * MainScreen.open and then acts only through MainScreen's helpers, which click, draw frames and
 * settle the looper. Tests that need a logged-in user call MainScreen.logIn before open, so the
 * token is already stored when the activity starts. One ApiStandIn runs for the whole class, so
 * every test talks to the same server. The private helpers at the end open the drawer or its
 * settings tab, tap the n-th exact match of a title, climb from a text to its list row, and fill
 * the register form.
 */
package de.dorderia.nwzkompakt.resort;

import static de.dorderia.nwzkompakt.resort.MainScreen.SUBSCRIBER;
import static de.dorderia.nwzkompakt.resort.MainScreen.SUBSCRIBER_PASSWORD;
import static de.dorderia.nwzkompakt.resort.MainScreen.click;
import static de.dorderia.nwzkompakt.resort.MainScreen.context;
import static de.dorderia.nwzkompakt.resort.MainScreen.find;
import static de.dorderia.nwzkompakt.resort.MainScreen.get;
import static de.dorderia.nwzkompakt.resort.MainScreen.list;
import static de.dorderia.nwzkompakt.resort.MainScreen.logIn;
import static de.dorderia.nwzkompakt.resort.MainScreen.open;
import static de.dorderia.nwzkompakt.resort.MainScreen.press;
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
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import api.standin.ApiStandIn;
import de.dorderia.nwzkompakt.AppHost;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.activities.ArticleSubscriptionActivity;
import de.dorderia.nwzkompakt.presentation.page.article.ArticleActivity;
import de.dorderia.nwzkompakt.presentation.page.monthpass.MonthPassActivity;
import de.dorderia.nwzkompakt.presentation.page.onboarding.OnboardingActivity;
import de.dorderia.nwzkompakt.presentation.page.onboarding.login.LoginFragmentV2;
import de.dorderia.nwzkompakt.presentation.page.onboarding.notificationV2.NotificationFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.tracking.OnboardingTrackingFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity;
import de.dorderia.nwzkompakt.presentation.page.resort.login.LoginFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.register.RegisterFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.resortpager.ResortPagerFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.search.SearchResultFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.subresort.SubResortFragment;

/**
 * The drawer of the main screen with its menus, search, settings, login and the registration
 * (issue 5), each run on ResortActivity as the onboarding starts it, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DrawerJobsTest {

    @BeforeClass
    public static void startApi() {
        // Started once before the first test and stopped after the last, so all tests share this
        // one server and whatever it keeps between requests.
        ApiStandIn.start(0);
    }

    @AfterClass
    public static void stopApi() {
        ApiStandIn.stop();
    }

    // ---- job 5: drawer ---------------------------------------------------------------------

    @Test
    public void drawerMenusExpandAndOpenTheirRessorts() throws Exception {
        // open(null) launches without an extra, and openDrawer hands the same activity back so the
        // calls chain.
        ResortActivity activity = openDrawer(open(null));
        View ressorts = activity.findViewById(R.id.ressortsRecyclerView);
        assertTrue(shows(ressorts, "Politik"));
        assertTrue(shows(ressorts, "Meine Merkliste"));
        assertTrue(shows(ressorts, "Impressum"));

        // The drawer shows "Lokales" twice: index 1 expands the submenu (its child "Oldenburg"
        // appears), while index 0, tapped further down, opens the ressort itself.
        tapNth(activity, ressorts, "Lokales", 1);
        assertTrue(shows(ressorts, "Oldenburg"));
        // The back button of the menu collapses the submenu again, so its children are no longer
        // visible.
        click(activity, R.id.menu_back_button_layout);
        assertFalse(shows(ressorts, "Oldenburg"));

        // A plain ressort opens a SubResortFragment whose article list is found by the resort id
        // "politik".
        tap(activity, ressorts, "Politik");
        assertNotNull(shown(activity, SubResortFragment.class));
        assertTrue(shows(list(activity, "politik"), "Bürgerdialog zur Verkehrswende im Rathaus"));

        // The drawer is opened again before the next tap; MainScreen.openDrawer only clicks its
        // button when the drawer is closed.
        openDrawer(activity);
        tapNth(activity, ressorts, "Lokales", 0);
        // Index 0 selects the page in the pager instead of pushing a SubResortFragment, so the
        // selected id is checked and no SubResortFragment may be visible.
        ResortPagerFragment pager = (ResortPagerFragment) activity.getSupportFragmentManager().findFragmentByTag(ResortPagerFragment.TAG);
        assertEquals("lokales", pager.getSelectedResortId());
        assertNull(shown(activity, SubResortFragment.class));
    }

    @Test
    public void drawerLinksOpenTheWebViewOrTheBrowser() throws Exception {
        ResortActivity activity = openDrawer(open(null));
        View ressorts = activity.findViewById(R.id.ressortsRecyclerView);
        // press, not tap: the screen is not settled, so the intent the row fires stays in the
        // queue that started reads.
        press(ressorts, "Leserservice");
        Intent browser = started(activity);
        // A plain link leaves the app as an ACTION_VIEW intent carrying its address as data.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.news.example/leserservice/", browser.getDataString());

        openDrawer(activity);
        press(ressorts, "Impressum");
        assertEquals("https://news.example/impressum/", started(activity).getDataString());

        openDrawer(activity);
        // This entry stays in the app: it starts ArticleActivity and passes the address in the
        // "url" extra instead of the data.
        press(ressorts, "Veranstaltungen");
        Intent webView = started(activity);
        assertEquals(ArticleActivity.class.getName(), webView.getComponent().getClassName());
        assertEquals("https://www.news.example/kultur/veranstaltungen/", webView.getStringExtra("url"));
    }

    @Test
    public void myBookmarksListTheUsersBookmarksAndASwipeDeletesOne() throws Exception {
        // Logging in before open means the bookmarks request already carries the user's token.
        logIn(SUBSCRIBER, SUBSCRIBER_PASSWORD);
        ResortActivity activity = openDrawer(open(null));
        tap(activity, activity.findViewById(R.id.ressortsRecyclerView), "Meine Merkliste");
        View bookmarks = list(activity, Constants.PROXY_RESORT_ID_BOOKMARKS);
        assertTrue(shows(bookmarks, "Landtag berät über den Haushalt für 2025"));
        assertTrue(shows(bookmarks, "Neue Fahrradstraße am Schlossplatz freigegeben"));

        RecyclerView cards = bookmarks.findViewById(R.id.recyclerview);
        // rowOf climbs from the headline to the list's direct child, so the swipe covers the whole
        // card.
        swipe(activity, cards, rowOf(cards, "Landtag berät über den Haushalt für 2025"));

        assertFalse(shows(bookmarks, "Landtag berät über den Haushalt für 2025"));
        // Reads the bookmarks back from the server with the stored token: the swiped article's id
        // must be gone and the other bookmark's id still there.
        String stored = get("user/bookmarks");
        assertFalse(stored, stored.contains("2.1001.1"));
        assertTrue(stored, stored.contains("2.1015.1"));
    }

    // ---- job 6: search ---------------------------------------------------------------------

    @Test
    public void searchShowsTheResultsForTheTermAndIgnoresAnEmptyOne() throws Exception {
        ResortActivity activity = openDrawer(open(null));
        EditText input = activity.findViewById(R.id.search_input);
        // A term of only spaces must not open a result screen.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Settling runs any fragment transaction the action posted, so the null check below is
        // meaningful.
        AppHost.settle(activity);
        assertNull(shown(activity, SearchResultFragment.class));

        input.setText("Fahrradstraße");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle(activity);
        // shown returns the visible fragment, so requireView fails the test if no result screen
        // appeared.
        View results = shown(activity, SearchResultFragment.class).requireView();
        assertTrue(shows(results, "Suche: Fahrradstraße"));
        assertTrue(shows(results, "Neue Fahrradstraße am Schlossplatz freigegeben"));
        // Only articles that match the term are listed.
        assertFalse(shows(results, "Landtag berät über den Haushalt für 2025"));
    }

    @Test
    public void voiceSearchAsksTheRecognizerAndSearchesWhatWasSaid() throws Exception {
        // Registers an activity answering ACTION_RECOGNIZE_SPEECH in Robolectric's package
        // manager, so an intent for it resolves under the test host.
        IntentFilter filter = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(recognizer);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(recognizer, filter);
        ResortActivity activity = openDrawer(open(null));

        activity.findViewById(R.id.search_click_area_microphone).performClick();
        // The microphone fires the recognizer intent; started reads it without running any
        // recognizer.
        Intent speech = started(activity);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());

        // The recognizer's answer: a list with one recognized phrase, delivered to the activity's
        // result handler by receiveResult.
        Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Kramermarkt")));
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, said);
        AppHost.settle(activity);
        assertTrue(shows(shown(activity, SearchResultFragment.class).requireView(), "Kramermarkt: Aufbau der Fahrgeschäfte beginnt"));
    }

    // ---- job 7: settings tab ---------------------------------------------------------------

    @Test
    public void settingsTabOpensPushTopicsMonthPassTrackingAndConsent() throws Exception {
        // openSettings opens the drawer and switches its tab host to tab 1, the settings tab.
        ResortActivity activity = openSettings(open(null));
        View settings = activity.findViewById(R.id.settingsRecyclerView);
        tap(activity, settings, "Push-Mitteilungen");
        assertNotNull(shown(activity, NotificationFragment.class));
        // Back closes the pushed screen so the next entry starts from the plain main screen.
        activity.onBackPressed();
        AppHost.settle(activity);

        openSettings(activity);
        tap(activity, settings, "Meine Themen");
        // While logged out, "Meine Themen" only shows a dialog; a logged-in user gets
        // ArticleSubscriptionActivity instead, as the next test shows.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        openSettings(activity);
        // press leaves the started MonthPassActivity intent unrun so its component can be checked.
        press(settings, "Monatspass kaufen");
        assertEquals(MonthPassActivity.class.getName(), started(activity).getComponent().getClassName());

        openSettings(activity);
        tap(activity, settings, "Nutzungsanalyse");
        assertNotNull(shown(activity, OnboardingTrackingFragment.class));
        // The tracking screen hides the bottom navigation while it is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_navigation).getVisibility());
        activity.onBackPressed();
        AppHost.settle(activity);

        // Removing the stored consent string first means a non-empty value afterwards can only
        // have been written by the "Datenerhebung" tap.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().remove("IABTCF_TCString").commit();
        openSettings(activity);
        tap(activity, settings, "Datenerhebung");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).getString("IABTCF_TCString", "").isEmpty());
    }

    @Test
    public void myTopicsOpenForALoggedInUser() throws Exception {
        logIn(SUBSCRIBER, SUBSCRIBER_PASSWORD);
        ResortActivity activity = openSettings(open(null));
        press(activity.findViewById(R.id.settingsRecyclerView), "Meine Themen");
        // The same entry as the dialog above, but with a stored login it starts
        // ArticleSubscriptionActivity.
        assertEquals(ArticleSubscriptionActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    // ---- job 8: login and logout -----------------------------------------------------------

    @Test
    public void theLoginAreaOpensTheLoginWhenLoggedOut() throws Exception {
        ResortActivity activity = openDrawer(open(null));
        // While logged out, the login area reads as the login label and opens LoginFragmentV2.
        TextView login = activity.findViewById(R.id.click_area_login);
        assertEquals(context().getString(R.string.login), login.getText().toString());
        click(activity, R.id.click_area_login);
        assertNotNull(shown(activity, LoginFragmentV2.class));
    }

    @Test
    public void theLoginAreaLogsOutAStoredUser() throws Exception {
        logIn(SUBSCRIBER, SUBSCRIBER_PASSWORD);
        ResortActivity activity = openDrawer(open(null));
        assertEquals(context().getString(R.string.logout), loginLabel(activity));

        // While logged in the same area logs out: token and user id are stored as empty strings,
        // the label turns back to login and no login screen opens.
        click(activity, R.id.click_area_login);
        assertEquals("", prefs().getStringSynchronously("nwz.login.access.token"));
        assertEquals("", prefs().getStringSynchronously("nwz.user.id"));
        assertEquals(context().getString(R.string.login), loginLabel(activity));
        assertNull(shown(activity, LoginFragmentV2.class));
    }

    @Test
    public void theOldLoginScreensAutoLoginKeepsTheCredentialsItWasGiven() throws Exception {
        // Another user is logged in first, so the stored username can only equal SUBSCRIBER if the
        // auto-login stored the credentials it was handed.
        logIn("gast@newsapp.example", "Gast-Passwort1");
        ResortActivity activity = open(null);
        // newInstance(true, name, password) passes the credentials the screen fills in and logs in
        // with.
        View login = openOldLogin(activity, LoginFragment.newInstance(true, SUBSCRIBER, SUBSCRIBER_PASSWORD));
        assertEquals(SUBSCRIBER, ((TextView) login.findViewById(R.id.input_name)).getText().toString());
        assertEquals(SUBSCRIBER, prefs().getLoginUsernameSynchronously());
    }

    @Test
    public void theOldLoginScreenOnceClosedLeavesTheBottomBarAlone() throws Exception {
        ResortActivity activity = open(null);
        openOldLogin(activity, LoginFragment.newInstance());
        // The close button pops the old login screen from the back stack.
        click(activity, R.id.login_close);
        assertNull(shown(activity, LoginFragment.class));

        // After the old screen is closed, the tracking screen must still be able to hide the
        // bottom bar.
        openSettings(activity);
        tap(activity, activity.findViewById(R.id.settingsRecyclerView), "Nutzungsanalyse");
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_navigation).getVisibility());
    }

    /** LoginFragment, the old login screen that nothing in the app opens, opened as the register screen is. */
    private static View openOldLogin(ResortActivity activity, LoginFragment login) throws Exception {
        // Adding under LoginFragment.TAG with a back-stack entry lets the close button and back
        // pop it; settling commits the transaction before the view is read.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.full_screen_container, login, LoginFragment.TAG).addToBackStack(LoginFragment.TAG).commit();
        AppHost.settle(activity);
        return login.requireView();
    }

    // ---- job 9: register -------------------------------------------------------------------

    @Test
    public void registerCreatesTheAccountAndItsLoginLogsIn() throws Exception {
        // openSignUpFragment(false) opens RegisterFragment; the benefits text confirms the form is
        // shown.
        ResortActivity activity = open(null);
        activity.openSignUpFragment(false);
        AppHost.settle(activity);
        View form = shown(activity, RegisterFragment.class).requireView();
        assertTrue(shows(form, "Artikel auf der Merkliste speichern"));

        fill(form, "Nina", "Neu", "nina.neu@newsapp.example", "Neu-Passwort1");
        // A valid form registers the account on the server and turns on the success panel.
        click(activity, R.id.register_start_button_register);
        assertEquals(View.VISIBLE, form.findViewById(R.id.register_container_success).getVisibility());

        // The success panel's login button opens LoginFragmentV2, which after settling has stored
        // the new address and a non-empty token.
        click(activity, R.id.register_success_buton_login);
        assertNotNull(shown(activity, LoginFragmentV2.class));
        AppHost.settle(activity);
        assertEquals("nina.neu@newsapp.example", prefs().getLoginUsernameSynchronously());
        assertTrue(prefs().getStringSynchronously("nwz.login.access.token").length() > 0);
    }

    @Test
    public void registerStillListsItsBenefitsAfterThePrivacyPanel() throws Exception {
        ResortActivity activity = open(null);
        activity.openSignUpFragment(false);
        AppHost.settle(activity);
        View form = shown(activity, RegisterFragment.class).requireView();
        assertTrue(shows(form, "Artikel auf der Merkliste speichern"));

        // Opens the privacy panel and closes it; the benefits list must still be visible
        // afterwards.
        click(activity, R.id.container_start_datenbox);
        click(activity, R.id.register_datenshutz_close);
        assertTrue(shows(form, "Artikel auf der Merkliste speichern"));
    }

    @Test
    public void registerRefusesAnEmptyFieldAndATakenAddress() throws Exception {
        ResortActivity activity = open(null);
        activity.openSignUpFragment(false);
        AppHost.settle(activity);
        View form = shown(activity, RegisterFragment.class).requireView();

        // An empty last name is refused with a toast before anything is sent.
        fill(form, "Nina", "", "nina.neu@newsapp.example", "Neu-Passwort1");
        click(activity, R.id.register_start_button_register);
        assertEquals("Bitte füllen Sie alle Felder aus.", ShadowToast.getTextOfLatestToast());

        // SUBSCRIBER's address already exists on the server, so registering it fails with its own
        // toast and the success panel stays hidden.
        fill(form, "Lena", "Leser", SUBSCRIBER, "Neu-Passwort1");
        click(activity, R.id.register_start_button_register);
        assertEquals("Diese E-Mail-Adresse ist bereits registriert.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.findViewById(R.id.register_container_success).getVisibility());
    }

    // ---- job 16: hidden search words -------------------------------------------------------

    @Test
    public void hiddenSearchWordsShowTheTrialAndSwitchTheEnvironment() throws Exception {
        ResortActivity activity = openDrawer(open(null));
        EditText input = activity.findViewById(R.id.search_input);
        // A hidden word shows a dialog instead of searching, so no result screen opens.
        input.setText("showtrialstatus");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shown(activity, SearchResultFragment.class));
        ShadowDialog.getLatestDialog().dismiss();

        input.setText("switchtostaging");
        // No settle here: the environment is checked right after the action, and started idles the
        // looper itself before reading the OnboardingActivity intent.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Constants.AppEnvironment.DEV.value, prefs().getAppEnvironment());
        assertEquals(OnboardingActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    /**
     * The current text of the login area, which switches between the login and logout labels.
     */
    private static String loginLabel(Activity activity) {
        return ((TextView) activity.findViewById(R.id.click_area_login)).getText().toString();
    }

    private static ResortActivity openDrawer(ResortActivity activity) throws Exception {
        MainScreen.openDrawer(activity);
        return activity;
    }

    private static ResortActivity openSettings(ResortActivity activity) throws Exception {
        openDrawer(activity);
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        AppHost.settle(activity);
        return activity;
    }

    /** Taps the n-th (from 0) shown row with this title. */
    private static void tapNth(Activity activity, View root, String title, int n) throws Exception {
        // findViewsWithText matches text containing the title in any letter case, so the list is
        // narrowed to exact, currently shown matches.
        ArrayList<View> rows = new ArrayList<>();
        root.findViewsWithText(rows, title, View.FIND_VIEWS_WITH_TEXT);
        rows.removeIf(view -> !((TextView) view).getText().toString().equals(title) || !view.isShown());
        // Fails with the number of matches when there are not more than n of them; e.g. n = 1
        // needs at least two.
        assertTrue(title + " shown " + rows.size() + " times", rows.size() > n);
        View row = rows.get(n);
        // Climbs from the text to the first ancestor with a click listener, which is the view that
        // handles the row's tap.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHost.settle(activity);
    }

    private static View rowOf(RecyclerView list, String text) {
        // find fails the test when the text is not shown in the list.
        View row = find(list, text);
        // Stops at the direct child of the RecyclerView, the row's item view, whose top and height
        // swipe uses.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Sets all four fields every time, so an empty string leaves a field blank and overwrites an
     * earlier value.
     */
    private static void fill(View form, String firstName, String lastName, String email, String password) {
        ((TextView) form.findViewById(R.id.register_firstname)).setText(firstName);
        ((TextView) form.findViewById(R.id.register_lastname)).setText(lastName);
        ((TextView) form.findViewById(R.id.register_email)).setText(email);
        ((TextView) form.findViewById(R.id.register_password)).setText(password);
    }
}
