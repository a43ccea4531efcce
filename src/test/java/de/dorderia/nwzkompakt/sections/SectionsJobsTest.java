/*
 * Drives the main screen's bottom bar, its "more" sheet, a drawer entry and MonthPassActivity
 * under Robolectric, with ApiStandIn running for the whole class. A test gets the main screen
 * through mainScreen. The tap helper then climbs to a clickable view, clicks it and settles, and
 * it keeps whatever activity AppHost.settle reports as shown, because a tap may start another
 * activity. Results are read back as fragments by tag, the last URL a WebView loaded, intents
 * started, visible texts, the latest dialog, or BillingHelper's log lines.
 */
package de.dorderia.nwzkompakt.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import api.standin.ApiStandIn;
import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.AppHost;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.billing.BillingHelper;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.presentation.page.article.abo.AboFragment;
import de.dorderia.nwzkompakt.presentation.page.article.abo.AboVorteilsweltFragment;
import de.dorderia.nwzkompakt.presentation.page.article.epaper.EPaperFragment;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.AdvertisementActivity;
import de.dorderia.nwzkompakt.presentation.page.monthpass.MonthPassActivity;
import de.dorderia.nwzkompakt.presentation.page.onboarding.OnboardingActivity;
import de.dorderia.nwzkompakt.presentation.page.wordle.WordleFragment;
import de.dorderia.nwzkompakt.util.ImageHelper;

/**
 * The sections of the bottom bar and its "more" sheet (e-paper, Wordle, Abo, Gewinnspiele, Prospekte, Maerkte) and
 * the month pass, from the main screen against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsJobsTest {

    @BeforeClass
    public static void startApi() {
        // The returned base URL is not needed here.
        ApiStandIn.start(0);
    }

    @AfterClass
    public static void stopApi() {
        ApiStandIn.stop();
    }

    @Test
    public void ePaperTabShowsTheTeaserAndATapOpensTheStorePageOrTheApp() throws Exception {
        Activity main = mainScreen();

        // tap returns the activity shown after settling, which here stays the main screen.
        Activity shown = tap(main, main.findViewById(R.id.navigation_epaper));
        assertNotNull(fragment(shown, EPaperFragment.TAG));
        assertTrue(texts(shown).contains(shown.getString(R.string.epaper_teaser_hint)));

        // Without the reader app installed, a tap on the teaser opens the store page of its
        // package.
        shown.findViewById(R.id.click_area_epaper).performClick();
        Intent store = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.eidosmedia.android.reader.nwz", store.getDataString());

        // with the e-paper app installed
        ComponentName reader = new ComponentName("com.eidosmedia.android.reader.nwz", "com.eidosmedia.android.reader.nwz.Start");
        // A launcher activity registered for that package gives it a launch intent, so the next
        // tap opens the app instead of the store.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(shown.getPackageManager()).addActivityIfNotPresent(reader);
        shadowOf(shown.getPackageManager()).addIntentFilterForActivity(reader, launcher);
        shown.findViewById(R.id.click_area_epaper).performClick();
        assertEquals(reader, shadowOf(shown).getNextStartedActivity().getComponent());
    }

    @Test
    public void ePaperTeaserShowsALandscapeImageThroughTheSamePicasso() throws Exception {
        Activity main = mainScreen();
        Activity shown = tap(main, main.findViewById(R.id.navigation_epaper));
        ImageView teaser = shown.findViewById(R.id.epaper_image);
        File landscape = new File(shown.getCacheDir(), "landscape.jpg");
        // ImageIO writes the file on the JVM, apart from the Android graphics the app decodes
        // with.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", landscape);
        // Counted before loading, to show that setImage reuses the existing Picasso instead of
        // starting another dispatcher thread.
        int dispatchers = picassoDispatchers();

        ImageHelper.setImage(teaser, Uri.fromFile(landscape).toString());

        // Picasso decodes off the main thread, so each round sleeps 20 ms of real time and then
        // runs 50 ms of main-looper time. It stops after 100 rounds or once the teaser holds the
        // 400-wide bitmap.
        for (int i = 0; i < 100 && !(teaser.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) teaser.getDrawable()).getBitmap().getWidth() == 400); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Bitmap image = ((BitmapDrawable) teaser.getDrawable()).getBitmap();
        // The landscape image keeps its 400 by 200 size, neither turned nor cropped.
        assertEquals(400, image.getWidth());
        assertEquals(200, image.getHeight());
        assertEquals(dispatchers, picassoDispatchers());
    }

    @Test
    public void wordleTabShowsThePuzzlePage() throws Exception {
        Activity main = mainScreen();

        Activity shown = tap(main, main.findViewById(R.id.navigation_wordle));

        assertNotNull(fragment(shown, WordleFragment.TAG));
        // The WebView's last loaded URL is read through its shadow.
        assertEquals(Constants.WORDLE_URL, loadedUrl(shown, R.id.wordle_webview));
    }

    @Test
    public void moreSheetOpensAboGewinnspieleAndProspekte() throws Exception {
        Activity shown = mainScreen();

        // Each step starts from the activity the previous one left shown.
        shown = fromMoreSheet(shown, R.string.bnv_abo);
        assertNotNull(fragment(shown, AboFragment.TAG));
        assertEquals(shown.getString(R.string.abo_page_url), loadedUrl(shown, R.id.abo_webview));

        shown = fromMoreSheet(shown, R.string.bnv_gewinnspiele);
        assertNotNull(fragment(shown, AboVorteilsweltFragment.TAG));
        assertEquals(shown.getString(R.string.abo_vorteilswelt_page_url), loadedUrl(shown, R.id.abo_vorteilswelt_webview));

        shown = fromMoreSheet(shown, R.string.bnv_prospekte);
        // ProspekteFragment is looked up by its tag as a plain string.
        WebView prospekte = fragment(shown, "ProspekteFragment").requireView().findViewById(R.id.webview);
        // Only the start of the URL is fixed; the rest is not checked.
        assertTrue(shadowOf(prospekte).getLastLoadedUrl().startsWith("https://www.brochures.example/"));
    }

    @Test
    public void exclusivePushOpensTheAboTabWithItsUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // As in mainScreen, onboarding is marked done before launching.
        App.getComponent().getDataModule().getSharedPreferencesRepository().setOnboardingDone();
        Intent push = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra(OnboardingActivity.INTENT_EXTRA_PUSH_TYPE, OnboardingActivity.INTENT_EXTRA_PUSH_TYPE_EXCLUSIVE)
                .putExtra(OnboardingActivity.INTENT_EXTRA_DEEPLINK_URL, "https://www.newsportal.example/exklusiv/angebot");

        Activity shown = AppHost.launch(push);

        assertNotNull(fragment(shown, AboFragment.TAG));
        // The Abo tab loads the deeplink from the push instead of its usual page.
        assertEquals("https://www.newsportal.example/exklusiv/angebot", loadedUrl(shown, R.id.abo_webview));
    }

    @Test
    public void maerkteListsTheCardsAndACardOpensItsLink() throws Exception {
        Activity shown = fromMoreSheet(mainScreen(), R.string.bnv_marktplatz);
        List<String> texts = texts(shown);
        assertTrue(texts.contains(shown.getString(R.string.maerkte_title00)));
        assertTrue(texts.contains(shown.getString(R.string.maerkte_subtitle01)));

        // Clicks the card's image view; see card.
        card(shown, R.string.maerkte_title01).performClick();
        Intent browser = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The card's link is opened with these tracking parameters appended.
        assertEquals(shown.getString(R.string.maerkte_link01) + "?utm_source=intern&utm_medium=snapp&utm_campaign=android",
                browser.getDataString());
    }

    @Test
    public void createAdCardNeedsALoginWithSubscription() throws Exception {
        Activity shown = fromMoreSheet(mainScreen(), R.string.bnv_marktplatz);
        String alert = shown.getString(R.string.alert_function_needs_subscription);

        // logged out
        shown = tap(shown, card(shown, R.string.maerkte_title00));
        assertEquals(alert, dialogMessage());
        // Dismissed so that the next check only passes if a new dialog is shown; dialogMessage
        // gives null for a dismissed one.
        ShadowDialog.getLatestDialog().dismiss();

        // logged in without subscription
        logIn("gast@newsapp.example", "Gast-Passwort1");
        shown = tap(shown, card(shown, R.string.maerkte_title00));
        assertEquals(alert, dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // subscriber
        ApiStandIn.setSubscription("abonnent@newsapp.example", true, false, 0);
        logIn("abonnent@newsapp.example", "Abo-Passwort1");
        shown = tap(shown, card(shown, R.string.maerkte_title00));
        // This time the tap starts AdvertisementActivity, and tap returns it as the activity now
        // shown.
        assertEquals(AdvertisementActivity.class, shown.getClass());
    }

    @Test
    public void monthPassFromTheDrawerShowsTheOfferAndBuyWithoutAStoreStaysUnpaid() throws Exception {
        Activity main = mainScreen();

        // The drawer entry is found by its visible text anywhere in the window.
        Activity shown = tap(main, withText(main.getWindow().getDecorView(), "Monatspass kaufen"));
        assertEquals(MonthPassActivity.class, shown.getClass());
        assertTrue(texts(shown).contains("Monatspass kaufen"));

        // both reach Play Billing, which finds no store
        shown = tap(shown, shown.findViewById(R.id.month_pass_button_buy));
        assertTrue(billingLog().contains("startBillingClientConnection..."));
        // Restore reaches the subscription check.
        shown = tap(shown, shown.findViewById(R.id.month_pass_restore));
        assertTrue(billingLog().contains("checkSubscriptionStatus"));

        // Neither path made the user a subscriber, and the offer stays open.
        assertFalse(App.getComponent().getBillingHelper().isUserSubscriber());
        assertFalse(shown.isFinishing());
        assertTrue(texts(shown).contains("Monatspass kaufen"));
    }

    @Test
    public void subscriberClosesTheOfferAndThenSeesTheActivePass() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity offer = AppHost.launch(new Intent(context, MonthPassActivity.class));

        // Sets BillingHelper's subscriber flag directly; once settled, the open offer finishes
        // with RESULT_OK.
        App.getComponent().getBillingHelper().setIsUserSubscriber$nwzkompakt(true);
        AppHost.settle(offer);
        assertTrue(offer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(offer).getResultCode());

        // A fresh launch for a subscriber shows the active pass instead of the offer.
        Activity pass = AppHost.launch(new Intent(context, MonthPassActivity.class));
        assertTrue(texts(pass).contains(context.getString(R.string.month_pass_active_head)));
    }

    // helpers

    private static Activity mainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        App.getComponent().getDataModule().getSharedPreferencesRepository().setOnboardingDone();
        // The package manager's launch intent for the app's own package.
        return AppHost.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    private static int picassoDispatchers() {
        int count = 0;
        // Counts live threads named Picasso-Dispatcher across the whole JVM, not only those of one
        // Picasso.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().equals("Picasso-Dispatcher")) {
                count++;
            }
        }
        return count;
    }

    private static void logIn(String user, String password) {
        SharedPreferencesRepository prefs = App.getComponent().getDataModule().getSharedPreferencesRepository();
        prefs.putLoginUsernameSynchronously(user);
        prefs.putLoginPasswordSynchronously(password);
        // Blocks until the login use case emits its first result, so the login is done before the
        // next tap.
        App.getComponent().getDataModule().getLoginFollowUseCase().login().toBlocking().first();
    }

    private static List<String> billingLog() {
        List<String> messages = new ArrayList<>();
        // The messages ShadowLog captured under BillingHelper.LOG_TAG, in the order they were
        // logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BillingHelper.LOG_TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static Activity tap(Activity activity, View view) throws Exception {
        // Climbs to the nearest clickable ancestor, since the view found by its text is often a
        // label inside a clickable row; some ancestor must be clickable.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // AppHost.settle returns the activity now in front, which may be a new one the click
        // started.
        return AppHost.settle(activity);
    }

    private static View card(Activity activity, int title) {
        // The title's parent is the card row, and the row's image view is the part that is tapped.
        View item = (View) withText(activity.findViewById(R.id.maerkte_recyclerview), activity.getString(title)).getParent();
        return item.findViewById(R.id.cardarticleImage);
    }

    private static Activity fromMoreSheet(Activity activity, int title) throws Exception {
        // Opens the "more" sheet, then taps the option in the sheet's list whose text matches the
        // title.
        Activity shown = tap(activity, activity.findViewById(R.id.navigation_more));
        return tap(shown, withText(shown.findViewById(R.id.bottomnav_options_recyclerview), shown.getString(title)));
    }

    private static Fragment fragment(Activity activity, String tag) {
        // Null when no fragment carries the tag.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String loadedUrl(Activity activity, int webView) {
        // Null when the WebView has loaded nothing.
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    private static List<String> texts(Activity activity) {
        return AppHost.visibleTexts(activity.getWindow().getDecorView());
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one is no longer showing.
        return dialog != null && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    private static View withText(View root, String text) {
        // Depth-first search in child order on the trimmed text, which must match exactly; gives
        // the first match, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
