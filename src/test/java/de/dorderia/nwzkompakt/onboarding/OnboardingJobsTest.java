/*
 * Drives the app's start and onboarding screens under Robolectric, each test starting from the
 * package's launcher intent or from a link or push intent, then checking which tagged fragment is
 * visible, what SharedPreferencesRepository holds and what ApiStandIn stores over HTTP. Tests act
 * through a helper chain: view waits in assertShown, which repeats AppHost.settle through until,
 * then finds the id inside the visible tagged fragment, and click performs the click and settles,
 * returning the activity to use next. ApiStandIn runs once for the whole class, so its trial
 * records and remote config are shared by all tests, and each trial test picks its own device id
 * through newDevice.
 */
package de.dorderia.nwzkompakt.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cleverpush.CleverPush;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.function.Predicate;

import api.standin.ApiStandIn;
import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.AppHost;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.presentation.page.article.ArticleActivity;
import de.dorderia.nwzkompakt.presentation.page.article.abo.AboFragment;
import de.dorderia.nwzkompakt.presentation.page.noconnectivity.NoConnectivityFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.OnboardingActivity;
import de.dorderia.nwzkompakt.presentation.page.onboarding.emergency.EmergencySwitchFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.login.LoginFragmentV2;
import de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success.LoginSuccessFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.notification.OnboardingNotificationFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.notificationV2.NotificationFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.region.RegionSelectionFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.tracking.OnboardingTrackingFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.welcome.OnboardingWelcomeFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity;
import de.dorderia.nwzkompakt.presentation.page.resort.moin.MoinFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.register.RegisterFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.subresort.SubResortFragment;

/**
 * The start and onboarding jobs (issue 4), each run from the launcher intent against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

    /**
     * No setSubscription call is made for this account, and the trial tests expect the success
     * screen's info_without_abo view after logging in with it.
     */
    private static final String GUEST = "gast@newsapp.example";
    private static final String GUEST_PASSWORD = "Gast-Passwort1";

    @BeforeClass
    public static void startApi() {
        // Started once before any test. The get and put helpers read the server's base from the
        // ApiStandIn.URL_PROPERTY system property instead of a fixed address.
        ApiStandIn.start(0);
    }

    @AfterClass
    public static void stopApi() {
        // Stopped only after the last test, so anything one test writes to the server
        // (subscriptions, trial records, config edits) is still there for the tests that follow.
        ApiStandIn.stop();
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void welcomeButtonOpensTheRegionSelection() throws Exception {
        // With fresh prefs the launch lands on the welcome fragment, and its button must lead to
        // the region list.
        Activity activity = click(launch(), OnboardingWelcomeFragment.TAG, R.id.onboarding_0_button);

        assertShown(activity, RegionSelectionFragment.Companion.getTAG());
        assertTrue(texts(activity).contains("Ammerland"));
    }

    @Test
    public void tappedRegionsAreStoredAndNextOpensThePushChannels() throws Exception {
        Activity activity = click(launch(), OnboardingWelcomeFragment.TAG, R.id.onboarding_0_button);
        String tag = RegionSelectionFragment.Companion.getTAG();
        // Ammerland is tapped twice, so the second tap must deselect it and leave Friesland as the
        // only selection.
        tapRow(activity, tag, "Ammerland");
        tapRow(activity, tag, "Friesland");
        tapRow(activity, tag, "Ammerland");
        // The title TextView's parent is the row, and the row's region_selected marker must be
        // visible for Friesland.
        View friesland = (View) textView(view(activity, tag, R.id.region_recycler_view), "Friesland").getParent();
        assertEquals(View.VISIBLE, friesland.findViewById(R.id.region_selected).getVisibility());

        activity = click(activity, tag, R.id.region_next_button);

        assertShown(activity, NotificationFragment.Companion.getTAG());
        // The stored value holds only the remaining region in lower case, which shows that the
        // second tap removed Ammerland rather than adding it again.
        assertEquals("friesland", prefs().getStringSynchronously(RegionSelectionFragment.KEY_USER_REGIONS));
    }

    @Test
    public void channelSwitchSubscribesAndNextAsksThePermissionThenOpensTheLogin() throws Exception {
        Activity activity = click(launch(), OnboardingWelcomeFragment.TAG, R.id.onboarding_0_button);
        // Next is pressed without selecting any region, and it must still reach the channel page.
        activity = click(activity, RegionSelectionFragment.Companion.getTAG(), R.id.region_next_button);
        String tag = NotificationFragment.Companion.getTAG();
        CompoundButton topSwitch = channelSwitch(activity, "Top-Nachrichten");
        // The switch's starting state is read rather than assumed, so the test holds whether the
        // channel begins subscribed or not; the click only has to flip it.
        boolean wasSubscribed = topSwitch.isChecked();

        topSwitch.performClick();
        activity = click(activity, tag, R.id.notification_next_button);
        // Next on this page requests POST_NOTIFICATIONS, and only after the result is delivered
        // does the flow move on to the login.
        activity = answerPermission(activity, true);

        // The push SDK's subscribed channel list must now disagree with the switch's starting
        // state.
        assertEquals(!wasSubscribed, CleverPush.getInstance(activity).getSubscribedChannelIds().contains("ch-top"));
        assertShown(activity, LoginFragmentV2.Companion.getTAG());
    }

    @Test
    public void channelPageFromTheMainScreenEditsTheChannelsAndCloses() throws Exception {
        // With the onboarding marked done, the launch ends on ResortActivity. That may take more
        // than one settle, which is why until is used.
        prefs().setOnboardingDone();
        ResortActivity main = (ResortActivity) until(launch(), a -> a instanceof ResortActivity);
        main.openNotificationSetting();
        AppHost.settle(main);
        String tag = NotificationFragment.Companion.getTAG();
        CompoundButton topSwitch = channelSwitch(main, "Top-Nachrichten");
        boolean wasSubscribed = topSwitch.isChecked();

        topSwitch.performClick();
        // When the page is opened from the main screen, next closes it instead of continuing. No
        // permission request is expected on this path, which the last assertion checks.
        click(main, tag, R.id.notification_next_button);

        assertEquals(!wasSubscribed, CleverPush.getInstance(main).getSubscribedChannelIds().contains("ch-top"));
        assertNull(fragment(main, tag));
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void olderNotificationPageAsksThePermissionThenOpensTheLogin() throws Exception {
        // The cast holds only because the onboarding is not done, so the launch stays in
        // OnboardingActivity.
        OnboardingActivity activity = (OnboardingActivity) launch();
        activity.openOnboardingNotificationFragment();
        AppHost.settle(activity);

        click(activity, OnboardingNotificationFragment.TAG, R.id.onboarding_notification_button);
        // The permission is denied here, and the flow must still reach the login.
        Activity now = answerPermission(activity, false);

        assertShown(now, LoginFragmentV2.Companion.getTAG());
    }

    @Test
    public void subscriberLoginShowsTheAboSuccessThenTheMainScreen() throws Exception {
        // The account is marked as subscribed on the server before logging in. The other arguments
        // are passed exactly as written.
        ApiStandIn.setSubscription("abonnent@newsapp.example", true, false, 0);
        Activity activity = logIn(openLogin(launch()), "abonnent@newsapp.example", "Abo-Passwort1");

        assertShown(activity, LoginSuccessFragment.Companion.getTAG());
        assertEquals(View.VISIBLE, view(activity, LoginSuccessFragment.Companion.getTAG(), R.id.info_with_abo).getVisibility());
        activity = click(activity, LoginSuccessFragment.Companion.getTAG(), R.id.finish_button);
        assertEquals(ResortActivity.class, until(activity, a -> a instanceof ResortActivity).getClass());
        assertTrue(prefs().isOnboardingDone());
        // Pressing finish must store the subscription flag under this key as well as marking the
        // onboarding done.
        assertTrue(prefs().getBooleanSynchronously("nwz.user.issubscribed"));
    }

    @Test
    public void skipEndsTheOnboardingOnTheMainScreen() throws Exception {
        // Skip must reach ResortActivity after a single settle, with no until loop.
        Activity activity = click(openLogin(launch()), LoginFragmentV2.Companion.getTAG(), R.id.skip_button);

        assertEquals(ResortActivity.class, activity.getClass());
        assertTrue(prefs().isOnboardingDone());
    }

    @Test
    public void loginLinksOpenTheBrowserAndCreateAccountOpensTheRegistration() throws Exception {
        Activity activity = openLogin(launch());
        String tag = LoginFragmentV2.Companion.getTAG();

        // assertBrowserOpened takes the next started intent off the queue, so each link is checked
        // right after its own click; checking both after both clicks would see the first intent
        // twice.
        view(activity, tag, R.id.forget_password).performClick();
        assertBrowserOpened(activity, "https://shop.example/customer/account/forgotpassword/");
        view(activity, tag, R.id.privacy_link).performClick();
        assertBrowserOpened(activity, "https://publisher.example/datenschutz/app");
        activity = click(activity, tag, R.id.create_account_button);

        assertShown(activity, RegisterFragment.TAG);
    }

    @Test
    public void finishAfterLoginWithoutAboStartsTheTrialForThisDevice() throws Exception {
        // A fresh device id means the server has no trial record for it, so finishing without a
        // subscription has to create one.
        String device = newDevice("trial-start");
        Activity activity = logIn(openLogin(launch()), GUEST, GUEST_PASSWORD);
        assertEquals(View.VISIBLE, view(activity, LoginSuccessFragment.Companion.getTAG(), R.id.info_without_abo).getVisibility());

        // The dialog appears only after the trial call returns, so settling repeats until
        // ShadowDialog reports a dialog.
        activity = until(click(activity, LoginSuccessFragment.Companion.getTAG(), R.id.finish_button),
                a -> ShadowDialog.getLatestDialog() != null);

        assertTrue(prefs().isFourteenDaysTrialActive());
        // get returns the status followed by the body. The body must contain today's date in
        // dd.MM.yyyy form, so a record started on an earlier day would fail.
        String stored = get("trial/" + device);
        assertTrue(stored, stored.contains(new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(new Date())));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // Confirming the trial dialog must continue to the main screen and leave the onboarding
        // marked done.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ResortActivity.class, until(activity, a -> a instanceof ResortActivity).getClass());
        assertTrue(prefs().isOnboardingDone());
    }

    @Test
    public void loginFromTheMainScreenWithoutAboShowsTheFlavorSuccessWhoseFinishStartsTheTrial() throws Exception {
        // This id differs from the one in the onboarding trial test because server state carries
        // over between tests.
        String device = newDevice("trial-after-onboarding");
        prefs().setOnboardingDone();
        ResortActivity main = (ResortActivity) until(launch(), a -> a instanceof ResortActivity);
        // The arguments are passed exactly as written. The login opens on top of the main screen,
        // not inside the onboarding.
        main.openLoginFragmentV2(false, "", "");
        Activity activity = logIn(AppHost.settle(main), GUEST, GUEST_PASSWORD);
        String tag = LoginSuccessFragment.Companion.getTAG();
        assertEquals(View.VISIBLE, view(activity, tag, R.id.info_without_abo).getVisibility());

        activity = until(click(activity, tag, R.id.finish_button), a -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(activity);

        // Only the leading status from get is checked here: the trial record must now exist,
        // whatever date it holds.
        assertTrue(get("trial/" + device).startsWith("200"));
        // Both the success and login fragments must be gone, leaving the main screen underneath.
        assertNull(fragment(activity, tag));
        assertNull(fragment(activity, LoginFragmentV2.Companion.getTAG()));
    }

    @Test
    public void trackingToggleIsStoredPrivacyOpensTheWebViewAndNextLeaves() throws Exception {
        OnboardingActivity activity = (OnboardingActivity) launch();
        activity.openOnboardingTrackingFragment();
        AppHost.settle(activity);
        String tag = OnboardingTrackingFragment.TAG;
        // The starting value is read first, so the click only has to invert it.
        boolean before = prefs().isTrackingActivated();

        view(activity, tag, R.id.tracking_toggle).performClick();
        assertEquals(!before, prefs().isTrackingActivated());
        view(activity, tag, R.id.onboarding_2_datenschutzerklaerung).performClick();
        // The privacy link opens the in-app ArticleActivity with a url extra, not a browser
        // intent, so it is checked through the component and the extra.
        Intent webView = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), webView.getComponent().getClassName());
        assertEquals("https://www.news-publisher.example/datenschutz/app", webView.getStringExtra("url"));
        // Next on the tracking page ends the onboarding and switches to ResortActivity.
        Activity now = click(activity, tag, R.id.onboarding_2_button);

        assertEquals(ResortActivity.class, now.getClass());
        assertTrue(prefs().isOnboardingDone());
    }

    @Test
    public void withoutNetworkRetryWaitsForTheConnectionThenRestarts() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current online network info is kept so it can be restored later, because the
        // shadow's setting stays in place for the rest of the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Sets a disconnected Wi-Fi network as the active one, so the launch must show the
        // no-connectivity page instead of the welcome fragment.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity activity = launch();
        assertShown(activity, NoConnectivityFragment.TAG);

        // A retry while still offline must return the same activity and must not finish it.
        assertSame(activity, click(activity, NoConnectivityFragment.TAG, R.id.click_area_retry));
        assertFalse(activity.isFinishing());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Once online, a retry finishes the old activity, and the returned one must start over at
        // the welcome fragment.
        Activity restarted = click(activity, NoConnectivityFragment.TAG, R.id.click_area_retry);

        assertTrue(activity.isFinishing());
        assertShown(restarted, OnboardingWelcomeFragment.TAG);
    }

    @Test
    public void emergencySwitchShowsTheConfigTextAndItsButtonOpensTheUrl() throws Exception {
        // The test edits the JsonObject from remoteConfigValues in place and expects the next
        // launch to see the enabled switch.
        JsonObject emergencySwitch = ApiStandIn.remoteConfigValues().getAsJsonObject("config").getAsJsonObject("emergencySwitch");
        emergencySwitch.addProperty("enabled", true);
        try {
            Activity activity = launch();

            assertShown(activity, EmergencySwitchFragment.TAG);
            // The emergency page replaces the welcome fragment rather than showing on top of it.
            assertNull(fragment(activity, OnboardingWelcomeFragment.TAG));
            assertTrue(texts(activity).contains(emergencySwitch.get("text").getAsString()));
            view(activity, EmergencySwitchFragment.TAG, R.id.emergency_button).performClick();
            assertBrowserOpened(activity, emergencySwitch.get("buttonUrl").getAsString());
        } finally {
            // Resetting inside finally keeps later tests, which share the server, from launching
            // into the emergency page even when an assertion above fails.
            emergencySwitch.addProperty("enabled", false);
        }
    }

    @Test
    public void shortLinkIsResolvedAndOpensItsArticle() throws Exception {
        // The link is resolved through the manifest and must end in ArticleActivity carrying the
        // article id the short link stands for.
        Activity activity = until(AppHost.launch(link("https://link.newsapp.example/s/derby")), a -> a instanceof ArticleActivity);

        assertEquals(ArticleActivity.class, activity.getClass());
        assertEquals("2.1010.1", activity.getIntent().getStringExtra("articleId"));
    }

    @Test
    public void customSchemeLinkOpensTheSubRessort() throws Exception {
        Activity activity = until(AppHost.launch(link("nwzkompakt://open?type=ressort&id=sport")), a -> a instanceof ResortActivity);
        // Advances the main looper by three seconds of simulated time so that delayed work on the
        // main screen runs before the sub-ressort check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(ResortActivity.class, activity.getClass());
        assertShown(activity, SubResortFragment.TAG);
    }

    @Test
    public void pushLaunchOpensMoinOrTheAboWithTheExclusiveUrl() throws Exception {
        prefs().setOnboardingDone();
        // The push type extra is added to the normal launcher intent. Because the onboarding is
        // done, the launch goes to the main screen.
        Intent moin = launchIntent().putExtra(OnboardingActivity.INTENT_EXTRA_PUSH_TYPE, OnboardingActivity.INTENT_EXTRA_PUSH_TYPE_MOIN);
        Activity activity = until(AppHost.launch(moin), a -> a instanceof ResortActivity);
        assertEquals(ResortActivity.class, activity.getClass());
        assertShown(activity, MoinFragment.class.getSimpleName());

        String exclusiveUrl = "https://www.news.example/exklusiv/angebot";
        Intent exclusive = launchIntent().putExtra(OnboardingActivity.INTENT_EXTRA_PUSH_TYPE, OnboardingActivity.INTENT_EXTRA_PUSH_TYPE_EXCLUSIVE)
                .putExtra(OnboardingActivity.INTENT_EXTRA_DEEPLINK_URL, exclusiveUrl);
        // A second launch in the same test, with the prefs still marked done. The deep link URL
        // must reach the Abo page.
        activity = until(AppHost.launch(exclusive), a -> a instanceof ResortActivity);
        assertShown(activity, AboFragment.TAG);
        // The shadow WebView records the last URL it loaded, which must equal the deep link.
        assertEquals(exclusiveUrl, shadowOf((WebView) view(activity, AboFragment.TAG, R.id.abo_webview)).getLastLoadedUrl());
    }

    // ---- error paths ---------------------------------------------------------------------

    @Test
    public void emptyFieldsShowBothFieldErrorsAndSendNothing() throws Exception {
        // A username made only of a space counts as empty, just like the empty password, so both
        // field errors must appear.
        Activity activity = logIn(openLogin(launch()), " ", "");
        String tag = LoginFragmentV2.Companion.getTAG();

        assertEquals(context().getString(R.string.login_v2_empty_username),
                String.valueOf(((TextInputLayout) view(activity, tag, R.id.email_textinputlayout)).getError()));
        assertEquals(context().getString(R.string.login_v2_empty_password),
                String.valueOf(((TextInputLayout) view(activity, tag, R.id.password_textinputlayout)).getError()));
        // KEY_NOT_FOUND shows that no username was saved, meaning no login was attempted.
        assertEquals(SharedPreferencesRepository.KEY_NOT_FOUND, prefs().getLoginUsernameSynchronously());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnTheLogin() throws Exception {
        // The failure arrives only after the server answers, so settling repeats until a toast
        // exists.
        Activity activity = until(logIn(openLogin(launch()), GUEST, "falsch"), a -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(context().getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertShown(activity, LoginFragmentV2.Companion.getTAG());
        assertNull(fragment(activity, LoginSuccessFragment.Companion.getTAG()));
        // No access token may be stored after a failed login.
        assertEquals(SharedPreferencesRepository.KEY_NOT_FOUND, prefs().getStringSynchronously("nwz.login.access.token"));
    }

    @Test
    public void loginWithAnExpiredTrialGoesToTheMainScreenWithoutANewTrial() throws Exception {
        String device = newDevice("trial-expired");
        // Fifteen days is one day past the fourteen-day trial. The value is written in the same
        // dd.MM.yyyy HH:mm form as startTime.
        String expiredStart = fifteenDaysAgo();
        put("trial/" + device, "{\"startTime\":\"" + expiredStart + "\"}");

        // Waits until the app leaves the onboarding activity, wherever it goes next, so the
        // assertion below can tell the main screen apart.
        Activity activity = until(logIn(openLogin(launch()), GUEST, GUEST_PASSWORD), a -> !(a instanceof OnboardingActivity));

        assertEquals(ResortActivity.class, activity.getClass());
        assertFalse(prefs().isFourteenDaysTrialActive());
        // The record must still hold the old start, which shows that no new trial was written for
        // this device.
        assertTrue(get("trial/" + device).contains(expiredStart));
    }

    @Test
    public void anExpiredTrialNoLongerCountsFromTheNextStart() throws Exception {
        String device = newDevice("trial-ended");
        put("trial/" + device, "{\"startTime\":\"" + fifteenDaysAgo() + "\"}");
        prefs().setOnboardingDone();
        // The user id is set directly, so the launch sees a signed-in user without going through
        // the login; the value is used exactly as written.
        prefs().putStringSynchronously("nwz.user.id", "10002");
        // The trial flag is forced on, so the launch must clear it after reading the expired
        // record.
        prefs().setFourteenDaysTrialActive(true);

        // The wait checks the prefs rather than the activity, because the flag may be cleared
        // after the screen is already shown.
        until(launch(), a -> !prefs().isFourteenDaysTrialActive());

        assertFalse(prefs().isFourteenDaysTrialActive());
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static String fifteenDaysAgo() {
        // Subtracts 1,296,000,000 ms (15 × 86,400,000) from now and formats the result with German
        // locale in the startTime form.
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY)
                .format(new Date(System.currentTimeMillis() - Duration.ofDays(15).toMillis()));
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferencesRepository prefs() {
        // Read through the app's own component, so the assertions look at the values the app
        // writes through that repository.
        return App.getComponent().getDataModule().getSharedPreferencesRepository();
    }

    private static Intent launchIntent() {
        // The same intent a tap on the launcher icon sends, so every launch runs through the app's
        // real entry activity.
        return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    }

    private static Activity launch() throws Exception {
        return AppHost.launch(launchIntent());
    }

    /** A tapped link, sent to the activity that the manifest names for it. */
    private static Intent link(String url) {
        // BROWSABLE is added as a tapped link would have it, so only intent filters that accept
        // browsable links can match.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY matches only filters with the DEFAULT category. If no filter matches,
        // reading activityInfo throws, which fails the test.
        ActivityInfo target = context().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        // Making the intent explicit lets AppHost.launch start exactly the activity the manifest
        // chose.
        return link.setClassName(target.packageName, target.name);
    }

    /** A device of its own, so the trial store on the stand-in holds nothing for it yet. */
    private static String newDevice(String id) {
        // Each test writes its own ANDROID_ID, which forms the trial path "trial/<id>" on the
        // server.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        return id;
    }

    /** The login screen as the push-channel page opens it in the onboarding. */
    private static Activity openLogin(Activity welcome) throws Exception {
        ((OnboardingActivity) welcome).openOnboardingLoginV2Fragment();
        // Opens the login directly from the onboarding activity, skipping the region and channel
        // pages, then settles. The cast requires that the onboarding is not done.
        return AppHost.settle(welcome);
    }

    private static Activity logIn(Activity activity, String email, String password) throws Exception {
        // Fills both fields and clicks login, returning after a single settle; callers that need
        // the server's answer wrap the result in until.
        String tag = LoginFragmentV2.Companion.getTAG();
        ((TextInputLayout) view(activity, tag, R.id.email_textinputlayout)).getEditText().setText(email);
        ((TextInputLayout) view(activity, tag, R.id.password_textinputlayout)).getEditText().setText(password);
        return click(activity, tag, R.id.login_button);
    }

    /** Answers the system's notification permission dialog. */
    private static Activity answerPermission(Activity activity, boolean granted) throws Exception {
        // Robolectric shows no system dialog. The request is read from the shadow and must exist,
        // or the screen never asked.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission asked", request);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        if (granted) {
            // The shadow application is granted the permission before the result is delivered, so
            // any later check by the app sees it as granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        }
        // Delivers the result by hand, with one grant value because exactly one permission is
        // expected.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return AppHost.settle(activity);
    }

    private static Fragment fragment(Activity activity, String tag) {
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that exists but is not visible, for example one kept on the back stack,
        // counts as absent, so assertNull checks mean "not on screen".
        return fragment != null && fragment.isVisible() ? fragment : null;
    }

    /** Settles again while the condition does not hold: a slow answer can leave the screen still for a while. */
    private static Activity until(Activity activity, Predicate<Activity> condition) throws Exception {
        // Settles at most ten times. It returns the latest activity even when the condition never
        // holds, leaving the caller to assert.
        for (int i = 0; i < 10 && !condition.test(activity); i++) {
            activity = AppHost.settle(activity);
        }
        return activity;
    }

    private static void assertShown(Activity activity, String tag) throws Exception {
        // Waits first, then fails with AppHost.describe's dump of the screen if the tagged
        // fragment is still not visible.
        until(activity, a -> fragment(a, tag) != null);
        assertNotNull(tag + " not shown on\n" + AppHost.describe(activity), fragment(activity, tag));
    }

    private static <T extends View> T view(Activity activity, String tag, int id) throws Exception {
        assertShown(activity, tag);
        // requireView is safe only after assertShown. findViewById returns null if the fragment's
        // layout lacks the id.
        return fragment(activity, tag).requireView().findViewById(id);
    }

    private static Activity click(Activity activity, String tag, int id) throws Exception {
        view(activity, tag, id).performClick();
        // The settled result can be a different activity, for example after a switch to
        // ResortActivity, so callers continue with the return value.
        return AppHost.settle(activity);
    }

    private static void tapRow(Activity activity, String tag, String title) throws Exception {
        ((View) textView(view(activity, tag, R.id.region_recycler_view), title).getParent()).performClick();
        AppHost.settle(activity);
    }

    private static CompoundButton channelSwitch(Activity activity, String channel) throws Exception {
        View recycler = view(activity, NotificationFragment.Companion.getTAG(), R.id.notification_recycler_view);
        // Goes two levels up from the channel title to the row that holds its channel_switch, so
        // this depends on the row layout's nesting.
        return ((View) textView(recycler, channel).getParent().getParent()).findViewById(R.id.channel_switch);
    }

    private static TextView textView(View root, String text) {
        // Depth-first search in child order that returns the first view whose text equals the
        // given text exactly, or null.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static java.util.List<String> texts(Activity activity) {
        // Collects text from the whole window's decor view, so text in dialogs attached elsewhere
        // would not appear.
        return AppHost.visibleTexts(activity.getWindow().getDecorView());
    }

    private static void assertBrowserOpened(Activity activity, String url) {
        // Takes the next started intent off the shadow's queue, so each call consumes one intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static String get(String path) throws Exception {
        // The path is appended with no slash added, so the property's value must end in one for
        // "trial/<id>" to form a valid URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(ApiStandIn.URL_PROPERTY) + path).openConnection();
        // For status 400 and above the error stream is read instead, so a not-found answer returns
        // its body rather than throwing.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter makes the whole stream a single token. The result looks like "200 "
            // followed by the body, which the trial checks rely on.
            return connection.getResponseCode() + " " + scanner.useDelimiter("\\A").next();
        }
    }

    private static void put(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(ApiStandIn.URL_PROPERTY) + path).openConnection();
        // Sends the JSON as the PUT body. Writing to the output stream happens before the response
        // code is read, which triggers the request.
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test, so a record that was not stored cannot go
        // unnoticed.
        assertEquals(200, connection.getResponseCode());
    }
}
