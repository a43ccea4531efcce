/*
 * Runs the app's main screen: a news pager with a side drawer, a bottom navigation bar with a
 * slide-up options sheet for further sections, a toolbar bell for the push inbox, and the consent
 * flow shown at first start or when remote config asks for it again. onCreate pulls its
 * collaborators from App.getComponent(), opens the consent screen when needed, looks up the views,
 * picks the first screen from the launch intent and then builds the options sheet and push inbox.
 * Bar taps and sheet entries set navigationSelection, which getParentContainer turns into the
 * container that overlays such as the push inbox or search are added to.
 * lastSelectedBottomNavItemId is shared by the selection listener, the sheet click handler and the
 * collapse animation, which puts the bar's selection back afterwards. compositeSubscription is
 * replaced in onStart and unsubscribed in onStop, finish and onDestroy, and the click and
 * selection listeners are attached in onResume and removed in onPause.
 */
package de.dorderia.nwzkompakt.presentation.page.resort;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.Slide;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleverpush.CleverPush;
import com.cleverpush.Notification;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.internal.BaselineLayout;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.component.module.ThreadingModule;
import de.dorderia.nwzkompakt.data.repository.firebase.FirebaseDataHolder;
import de.dorderia.nwzkompakt.data.repository.firebase.config.FirebaseConfig;
import de.dorderia.nwzkompakt.data.repository.resort.ResortUseCase;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.presentation.bottomnav.BottomNavOptionsAdapter;
import de.dorderia.nwzkompakt.presentation.bottomnav.BottomNavOptionsItem;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.page.onboarding.emergency.EmergencySwitchFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.login.LoginFragmentV2;
import de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success.LoginSuccessFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success.SuccessType;
import de.dorderia.nwzkompakt.presentation.page.onboarding.notificationV2.NotificationFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.tracking.OnboardingTrackingFragment;
import de.dorderia.nwzkompakt.presentation.page.push.PushInboxFragment;
import de.dorderia.nwzkompakt.presentation.page.push.PushInboxViewModel;
import de.dorderia.nwzkompakt.presentation.page.resort.articlelist.ArticleListFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.drawer.DrawerFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.moin.MoinFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.register.RegisterFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.resortpager.ResortPagerFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.search.SearchResultFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.subresort.SubResortFragment;
import de.dorderia.nwzkompakt.presentation.push.PushSettingsFragment;
import de.dorderia.nwzkompakt.presentation.startconfiguration.StartConfigurationItemFragment;
import de.dorderia.nwzkompakt.presentation.startconfiguration.dummy.DummyContent;
import de.dorderia.nwzkompakt.util.ConsentUtils;
import de.dorderia.nwzkompakt.util.PushUtils;
import de.dorderia.nwzkompakt.util.Utils;

import java.util.ArrayList;
import java.util.Date;

import net.norrorel.sdk.common.callbacks.OnNotOpenedCallback;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Serves as its own click listener, bottom bar selection listener and options-sheet item listener;
 * both bar listener interfaces declare onNavigationItemSelected(MenuItem), so one method answers
 * either of them.
 */
public class ResortActivity extends BaseActivity implements View.OnClickListener,
        BottomNavigationView.OnNavigationItemSelectedListener, StartConfigurationItemFragment.OnListFragmentInteractionListener, NavigationBarView.OnItemSelectedListener, BottomNavOptionsAdapter.ItemClickListener {

    /**
     * Names the section whose container is on screen; getParentContainer maps each constant except
     * UNKNOWN to a container view ID.
     */
    public enum NavigationSelection {
        UNKNOWN(0),
        NEWS(1),
        NEWS_TICKER(2),
        ABO(3),
        MAERKTE(4),
        EPAPER(5),
        PROSPEKTE(6),
        GEWINNSPIELE(7),
        WORDLE(8);

        public final int value;

        NavigationSelection(int value) {
            this.value = value;
        }
    }

    /**
     * Sentinel written to lastSelectedBottomNavItemId and checked when the collapse animation
     * ends, telling it to leave the bar's selected item as it is.
     */
    private static final int OPTIONS_ITEM_SELECTED = -1;
    private View actionbarLogo;
    private BottomNavOptionsAdapter bottomNavOptionsAdapter;
    private RecyclerView bottomNavOptionsRecyclerView;
    private CompositeSubscription compositeSubscription;
    private ViewGroup rootLayout;
    private ImageView toolbarPushInboxIcon;
    private ConstraintLayout toolbarPushInboxIconLayout;
    private TextView toolbarPushBadge;
    private ResortUseCase resortUseCase;
    /**
     * Holds the app bar's layout-param height as read on the first hideAppBar or showAppBar call;
     * 0 means not read yet. It may be a negative LayoutParams constant such as WRAP_CONTENT, which
     * is restored unchanged.
     */
    private int originalAppBarHeight = 0;
    /**
     * Set by the process ON_CREATE event and cleared by the first ON_START after it, so that start
     * is logged apart from later returns from the background.
     */
    private boolean isJustCreated = false;
    private ThreadingModule threadingModule;
    /**
     * Observes the whole process rather than this activity; added in onCreate and removed in
     * onDestroy. A lifecycle observer that is added late is still sent the events up to the
     * current state, so ON_CREATE reaches it as well.
     */
    LifecycleObserver foregroundBackgroundListener = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onAppCreated() {
            ResortActivity.this.isJustCreated = true;
            Timber.d("ProcessLog - APP IS CREATED");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void onAppForegrounded() {
            // Only the first start after process creation takes this branch; later starts mean the
            // app came back from the background.
            if (ResortActivity.this.isJustCreated) {
                Timber.d("ProcessLog - APP IS ON FOREGROUND (isJustCreated)");
                ResortActivity.this.isJustCreated = false;
                return;
            }
            Timber.d("ProcessLog - APP IS ON FOREGROUND");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void onAppBackgrounded() {
            Timber.d("ProcessLog - APP IS ON BACKGROUND");
        }
    };
    private FrameLayout bottomNavigationViewOptions;
    private BottomNavigationView bottomNavigationView;
    /**
     * Starts as UNKNOWN and is set to NEWS early in onCreate, before any fragment can ask for a
     * parent container.
     */
    private NavigationSelection navigationSelection = NavigationSelection.UNKNOWN;
    /**
     * 0 until a tab is picked, and OPTIONS_ITEM_SELECTED after an options-sheet entry. The
     * "more" item is never stored here.
     */
    private int lastSelectedBottomNavItemId;
    /**
     * Both heights in pixels, measured once by the global layout listener in
     * prepareBottomNavOptionsMenu; 0 until that first layout pass.
     */
    float bottomNavHeight;
    float bottomNavOptionsHeight;
    /**
     * Number of subscribed notification channels, seeded from the view model in preparePushInbox
     * and kept current by its LiveData; setupPushIcon uses it to choose the bell icon.
     */
    private int subscribedChannels;
    /**
     * True from an animator's start callback to its end callback; bottomNavCollapse and
     * bottomNavigationOptionsClicked ignore requests while it is set.
     */
    private boolean isBottomNavAnimationInProgress;
    private PushInboxViewModel pushInboxViewModel;
    private SharedPreferencesRepository sharedPreferencesRepository;

    /**
     * Registered in onResume and unregistered in onPause, so a foreground broadcast sent while
     * this activity is paused does not trigger a reload check.
     */
    private BroadcastReceiver appForegroundedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("app_comes_to_foreground_action")) {
                ResortActivity.this.checkIfRessortsNeedsReload();
            }
        }
    };

    /**
     * Registered from onCreate until onDestroy, so it also fires while the activity is paused; the
     * success screen opens with SuccessType.NO_ABO 1500 ms after the broadcast arrives.
     */
    private final BroadcastReceiver showLoginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("show_login_success_action")) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> ResortActivity.this.openOnboardingLoginSuccessFragment(SuccessType.NO_ABO, false), 1500);
            }
        }
    };

    @Override
    public void addMenuProvider(MenuProvider menuProvider, LifecycleOwner lifecycleOwner, Lifecycle.State state) {
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Every selection, "more" included, asks the options sheet to close first; collapse does
        // nothing while the sheet is GONE, so tapping "more" on a closed sheet reaches the expand
        // in the toggle below.
        bottomNavCollapse();
        // Keeping "more" out of this field lets the collapse animation restore the tab that was
        // active before the sheet opened.
        if (menuItem.getItemId() != R.id.navigation_more) {
            this.lastSelectedBottomNavItemId = menuItem.getItemId();
        }
        // IDs not in the first switch go on to a nested switch for abo and wordle; returning false
        // for any other ID tells the bar not to select that item.
        switch (menuItem.getItemId()) {
            case R.id.navigation_epaper:
                this.navigationSelection = NavigationSelection.EPAPER;
                navigateToEPaper();
                return true;
            case R.id.navigation_market:
                this.navigationSelection = NavigationSelection.MAERKTE;
                navigateToMaerkte();
                return true;
            case R.id.navigation_more:
                bottomNavigationOptionsClicked();
                return true;
            case R.id.navigation_news:
                this.navigationSelection = NavigationSelection.NEWS;
                // Restores the height saved by hideAppBar and opens the pager and drawer fragments
                // again before the news screen is tracked.
                showAppBar();
                openFragments();
                trackNewsScreen();
                return true;
            case R.id.navigation_newsticker:
                this.navigationSelection = NavigationSelection.NEWS_TICKER;
                navigateToNewsTicker();
                return true;
            default:
                switch (menuItem.getItemId()) {
                    case R.id.navigation_abo:
                        this.navigationSelection = NavigationSelection.ABO;
                        navigateToAbo();
                        return true;
                    case R.id.navigation_wordle:
                        this.navigationSelection = NavigationSelection.WORDLE;
                        navigateToWordle();
                        return true;
                    default:
                        return false;
                }
        }
    }

    /**
     * Each navigateTo method follows the same two steps: report the section's string resource as
     * the screen name to whichever analytics tools have consent, then open that section's
     * fragment.
     */
    private void navigateToNewsTicker() {
        trackScreen(getString(R.string.bnv_news_ticker));
        openNewsTickerFragment();
    }

    private void navigateToGewinnspiele() {
        trackScreen(getString(R.string.bnv_gewinnspiele));
        openGewinnspieleFragment();
    }

    private void navigateToAbo() {
        trackScreen(getString(R.string.bnv_abo));
        openAboFragment();
    }

    private void navigateToWordle() {
        trackScreen(getString(R.string.bnv_wordle));
        openWordleFragment();
    }

    private void navigateToMaerkte() {
        trackScreen(getString(R.string.bnv_marktplatz));
        openMaerkteFragment();
    }

    private void navigateToEPaper() {
        trackScreen(getString(R.string.bnv_epaper));
        openEPaperFragment();
    }

    private void navigateToProspekte() {
        trackScreen(getString(R.string.bnv_prospekte));
        openProspekteFragment();
    }

    /**
     * Taps during a running slide animation are dropped, so a double tap cannot start expand and
     * collapse at once; any visibility other than GONE, including the INVISIBLE state before the
     * first layout, counts as open and collapses.
     */
    private void bottomNavigationOptionsClicked() {
        if (this.isBottomNavAnimationInProgress) {
            return;
        }
        if (this.bottomNavigationViewOptions.getVisibility() == View.GONE) {
            bottomNavExpand();
        } else {
            bottomNavCollapse();
        }
    }

    /**
     * Hands tracking to the pager fragment only when it is found by its tag and visible; otherwise
     * only a debug line is written and nothing is tracked.
     */
    private void trackNewsScreen() {
        ResortPagerFragment resortPagerFragment = (ResortPagerFragment) getSupportFragmentManager().findFragmentByTag(ResortPagerFragment.TAG);
        if (resortPagerFragment != null && resortPagerFragment.isVisible()) {
            resortPagerFragment.trackNewsScreen();
        } else {
            Timber.d("ProcessLog ResortPagerFragment is NULL or not Visible");
        }
    }

    /**
     * Consent is read again on every call and checked separately per tool, so one tracker can
     * record the screen while the other stays silent; screenname must be non-null because it is
     * converted with toString().
     */
    public void trackScreen(CharSequence screenname) {
        if (App.getComponent().getDataModule().getConsentUtils().isGoogleAnalyticsTrackingActivated()) {
            Tracker tracker = App.getComponent().getTrackingModule().getGoogleAnalyticsTracker();
            tracker.setScreenName(screenname.toString());
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        if (App.getComponent().getDataModule().getConsentUtils().isFirebaseAnalyticsTrackingActivated()) {
            App.getComponent().getTrackingModule().getFirebaseTracker().setCurrentScreen(this, screenname.toString(), null);
        }
    }

    /**
     * Hides the app bar by setting its layout height to 0 rather than changing visibility; the
     * original height has to be saved before the first overwrite, or a later showAppBar would read
     * back 0. Example: params.height 147 is saved, set to 0, and showAppBar later sets 147 again.
     */
    public void hideAppBar() {
        AppBarLayout appLayout = findViewById(R.id.app_bar);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appLayout.getLayoutParams();
        if (this.originalAppBarHeight == 0) {
            this.originalAppBarHeight = params.height;
        }
        Timber.d("hideAppBar() old height: %s", this.originalAppBarHeight);
        params.height = 0;
        appLayout.setLayoutParams(params);
    }

    /**
     * Alias for hideAppBar with no behaviour of its own.
     */
    public void deactivateAppBar() {
        hideAppBar();
    }

    /**
     * Alias for showAppBar with no behaviour of its own.
     */
    public void activateAppBar() {
        showAppBar();
    }

    /**
     * If this runs before any hideAppBar, the current height is taken as the original, so the call
     * leaves the bar unchanged.
     */
    public void showAppBar() {
        AppBarLayout appLayout = findViewById(R.id.app_bar);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appLayout.getLayoutParams();
        if (this.originalAppBarHeight == 0) {
            this.originalAppBarHeight = params.height;
        }
        Timber.d("showAppBar() old height: %s", params.height);
        params.height = this.originalAppBarHeight;
        appLayout.setLayoutParams(params);
    }

    /**
     * GONE takes the bottom bar out of layout, so the content above it can use the freed space.
     */
    public void hideBottomBar() {
        findViewById(R.id.bottom_navigation).setVisibility(View.GONE);
    }

    public void showBottomBar() {
        findViewById(R.id.bottom_navigation).setVisibility(View.VISIBLE);
    }

    /**
     * resortTitle must be non-null because it is upper-cased into the message. Tapping the text
     * dismisses the bar.
     */
    public void showSnackbar(String resortTitle) {
        // toUpperCase() follows the device's default locale; the bar attaches to rootLayout, the
        // drawer layout found in onCreate.
        final Snackbar snackbar = Snackbar.make(this.rootLayout, "Sie haben \"" + resortTitle.toUpperCase() + "\" abgewählt", Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.snackbar_background));
        TextView textView = view.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.work_sans_medium));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        // The close icon is drawn at the end of the message text as a compound drawable rather
        // than as a separate view.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close_x_white, 0);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View textView) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resort);
        // Observing the process lifecycle reports app foreground and background changes, not just
        // this activity's own state.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this.foregroundBackgroundListener);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.showLoginSuccessReceiver, new IntentFilter("show_login_success_action"));
        // NEWS is set before any fragment is opened, so overlays added during start-up go into
        // main_container.
        this.navigationSelection = NavigationSelection.NEWS;
        this.threadingModule = App.getComponent().getThreadingModule();
        this.resortUseCase = App.getComponent().getDataModule().getResortUseCase();
        this.sharedPreferencesRepository = App.getComponent().getDataModule().getSharedPreferencesRepository();
        // Runs when the consent screen closes: the pager refreshes so content can follow the new
        // consent, and the current forced-consent timestamp is stored so the same revision is not
        // forced again.
        Runnable onCloseCallback = () -> {
            Timber.d("CMP:ConsentManager OnCloseCallback");
            showTooltip();
            pingResortPagerFragmentToRefresh();
            saveForceConsentRevisionSeen();
        };
        OnNotOpenedCallback onNotOpenedCallback = () -> Timber.d("CMP:ConsentManager onNotOpenedCallback");
        App.getComponent().getDataModule().getConsentManagement().createInstance(this, onCloseCallback, onNotOpenedCallback);
        // At first start the consent screen opens with the close callback; otherwise it opens
        // without one, and only when remote config carries a newer forced-consent timestamp.
        if (!this.sharedPreferencesRepository.isConsentScreenSeen()) {
            openConsentScreenAndSetSeen(onCloseCallback);
        } else if (shouldForceConsentOnAppUpdateOrRevisionUpdate()) {
            openConsentScreenAndSetSeen(null);
        }
        // rootLayout and drawerLayout point to the same drawer_layout view; the snackbar uses the
        // first and drawer control uses the second.
        this.rootLayout = findViewById(R.id.drawer_layout);
        this.mainContainer = findViewById(R.id.main_container);
        this.main_newsticker = findViewById(R.id.main_container_newsticker);
        this.main_gewinnspiele = findViewById(R.id.main_container_gewinspiele);
        this.main_epaper = findViewById(R.id.main_epaper);
        this.main_abo = findViewById(R.id.main_abo);
        this.main_markets = findViewById(R.id.main_markets);
        this.main_prospekte = findViewById(R.id.main_prospekte);
        this.main_wordle = findViewById(R.id.main_wordle);
        this.subResortContainer = findViewById(R.id.subresort_container);
        this.drawerContainer = findViewById(R.id.drawer_container);
        this.drawerLayout = findViewById(R.id.drawer_layout);
        this.actionbarLogo = findViewById(R.id.actionbar_logo);
        this.clickAreaDrawer = findViewById(R.id.click_area_drawer);
        this.bottomNavigationView = findViewById(R.id.bottom_navigation);
        this.bottomNavigationViewOptions = findViewById(R.id.bottom_navigation_options_root);
        this.bottomNavOptionsRecyclerView = findViewById(R.id.bottomnav_options_recyclerview);
        this.toolbarPushInboxIconLayout = findViewById(R.id.bell_icon_root);
        this.toolbarPushInboxIcon = findViewById(R.id.bell_icon);
        this.toolbarPushBadge = findViewById(R.id.bell_badge);
        // Views must already be found at this point, because this step may open fragments into the
        // containers and select items on bottomNavigationView.
        maybeClearMyNewsDataAndGoOn();
        maybeOpenDeeplinkUrl();
        Notification pendingPush = App.getApplication().pendingPushNotification;
        if (pendingPush != null) {
            // "true".equals(...) treats a missing isPremium value as not premium rather than
            // throwing.
            maybeOpenPendingPushNotificationArticle(pendingPush.getUrl(), "true".equals(pendingPush.getCustomData().get("isPremium")), false);
        }
        // Runs after the initial fragments are chosen; the sheet's first collapse happens only
        // once layout has measured it.
        prepareBottomNavOptionsMenu();
        preparePushInbox();
        enableCleverpushInAppBanners();
    }

    /**
     * Any exception from the CleverPush setup is logged and swallowed, so the screen still opens
     * without in-app banners.
     */
    private void enableCleverpushInAppBanners() {
        Log.d("Cleverpush", "Cleverpush enableCleverpushInAppBanners");
        try {
            CleverPush.getInstance(this).setCustomActivity(this);
            CleverPush.getInstance(this).enableAppBanners();
        } catch (Exception e) {
            Log.d("Cleverpush", "Cleverpush enableCleverpushInAppBanners - Exception");
        }
    }

    /**
     * The channel count is stored before setupPushIcon(0) runs because that method reads it; the
     * two LiveData observers then keep the bell current for as long as the activity lifecycle lets
     * them deliver.
     */
    private void preparePushInbox() {
        this.pushInboxViewModel = new ViewModelProvider(this).get(PushInboxViewModel.class);
        this.subscribedChannels = this.pushInboxViewModel.getSubscribedNotificationChannelsCount();
        setupPushIcon(0);
        this.pushInboxViewModel.getUnseenItemsCount().observe(this, this::setupPushIcon);
        this.pushInboxViewModel.getSubscribedChannelsCount().observe(this, this::handleSubscribedNotificationChannelsCount);
    }

    /**
     * Any failure counts as no force: a missing config or settings object, an empty timestamp, or
     * a configured value that is not a number. A stored value that is missing or not a number
     * becomes 0. Example: configured "200" with stored "150" gives true, and with stored "200"
     * gives false.
     */
    public boolean shouldForceConsentOnAppUpdateOrRevisionUpdate() {
        try {
            FirebaseConfig config = App.getComponent().getDataModule().getFirebaseRepository().getFirebaseData().config;
            if (config == null || config.getConsentManagerSettings() == null) {
                return false;
            }
            String forceConsentTimestamp = config.getConsentManagerSettings().getForceConsentTimestamp() != null ? config.getConsentManagerSettings().getForceConsentTimestamp() : "";
            if (forceConsentTimestamp.isEmpty()) {
                return false;
            }
            String shownTimestamp = App.getComponent().getDataModule().getSharedPreferencesRepository().getStringSynchronously("consent_screen_forse_shown_timestamp", "");
            long lastShownTimestamp = 0;
            try {
                // new Date(n).getTime() returns n unchanged, so this is the stored number itself
                // whenever it parses.
                lastShownTimestamp = new Date(Long.parseLong(shownTimestamp)).getTime();
            } catch (Exception unused) {
            }
            // Force the consent screen again when the configured timestamp is newer than the last one shown
            return Long.parseLong(forceConsentTimestamp) > lastShownTimestamp;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The current revision and the seen flag are saved as soon as the screen opens, not when it
     * closes, so closing the app early does not make it appear again at the next start.
     */
    private void openConsentScreenAndSetSeen(Runnable onCloseCallback) {
        App.getComponent().getDataModule().getConsentManagement().openConsentScreen(this, onCloseCallback);
        saveForceConsentRevisionSeen();
        this.sharedPreferencesRepository.setConsentScreenSeen();
    }

    private void saveForceConsentRevisionSeen() {
        // Before the first remote config arrives there is no data, and nothing is configured.
        FirebaseDataHolder firebaseData = App.getComponent().getDataModule().getFirebaseRepository().getFirebaseData();
        FirebaseConfig config = firebaseData != null ? firebaseData.config : null;
        String forceConsentTimestamp = config != null && config.getConsentManagerSettings() != null && config.getConsentManagerSettings().getForceConsentTimestamp() != null ? config.getConsentManagerSettings().getForceConsentTimestamp() : "";
        // An empty string is stored when no timestamp is configured;
        // shouldForceConsentOnAppUpdateOrRevisionUpdate cannot parse that and reads it as 0.
        App.getComponent().getDataModule().getSharedPreferencesRepository().putStringSynchronously("consent_screen_forse_shown_timestamp", forceConsentTimestamp);
    }

    @Override
    protected void onDestroy() {
        // The null check matters because compositeSubscription is created only in onStart.
        if (this.compositeSubscription != null) {
            this.compositeSubscription.unsubscribe();
        }
        // Writes the same key that checkIfRessortsNeedsReload reads, so the next load-time check
        // starts from 0.
        this.sharedPreferencesRepository.putLongSynchronously("nwz.last.ressorts.load.time", 0L);
        this.pushInboxViewModel.stopObservingCleverpush();
        // Undo the two registrations made in onCreate, so the receiver and the process observer do
        // not keep this activity reachable after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.showLoginSuccessReceiver);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this.foregroundBackgroundListener);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Cancels pending preference writes as soon as the activity is asked to finish; the later
        // unsubscribes in onStop and onDestroy do nothing more on an already unsubscribed
        // composite.
        if (this.compositeSubscription != null) {
            this.compositeSubscription.unsubscribe();
        }
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.compositeSubscription != null) {
            this.compositeSubscription.unsubscribe();
        }
        // A new composite is needed on every start: the old one was unsubscribed in onStop, and in
        // RxJava 1 an unsubscribed CompositeSubscription immediately unsubscribes anything added
        // to it.
        this.compositeSubscription = new CompositeSubscription();
        // Records "startseite" as the visible ressort on each start; this write is the reason
        // compositeSubscription has to exist before it.
        saveCurrentSelectedResortToPrefs("startseite");
    }

    @Override
    protected void onResume() {
        // Called before super.onResume(); the view model gets this activity as its context.
        this.pushInboxViewModel.initPushInbox(this);
        super.onResume();
        // Listeners are attached here and cleared in onPause, so clicks and bar selections are not
        // handled while the activity is paused.
        this.clickAreaDrawer.setOnClickListener(this);
        this.toolbarPushInboxIconLayout.setOnClickListener(this);
        this.bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Applied on every resume so that consent changed in the consent screen or elsewhere takes
        // effect on return.
        handleUserConsents();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.appForegroundedReceiver, new IntentFilter("app_comes_to_foreground_action"));
    }

    /**
     * Pushes the stored consent into both analytics SDKs: Google Analytics opt-out is the inverse
     * of its consent, and Firebase collection is switched on exactly when its consent is given.
     */
    private void handleUserConsents() {
        ConsentUtils consentUtils = App.getComponent().getDataModule().getConsentUtils();
        boolean isGoogleAnalyticsTrackingActivated = consentUtils.isGoogleAnalyticsTrackingActivated();
        Timber.d("isGoogleAnalyticsTrackingActivated: %s", isGoogleAnalyticsTrackingActivated);
        GoogleAnalytics.getInstance(App.getApplication()).setAppOptOut(!isGoogleAnalyticsTrackingActivated);
        boolean isFirebaseAnalyticsTrackingActivated = consentUtils.isFirebaseAnalyticsTrackingActivated();
        Timber.d("isFirebaseAnalyticsTrackingActivated: %s", isFirebaseAnalyticsTrackingActivated);
        App.getComponent().getTrackingModule().getFirebaseTracker().setAnalyticsCollectionEnabled(isFirebaseAnalyticsTrackingActivated);
    }

    @Override
    protected void onPause() {
        this.clickAreaDrawer.setOnClickListener(null);
        this.toolbarPushInboxIconLayout.setOnClickListener(null);
        this.bottomNavigationView.setOnNavigationItemSelectedListener(null);
        // Zero for both resources turns off the animation of the transition that is pending when
        // the activity pauses.
        overridePendingTransition(0, 0);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.appForegroundedReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (this.compositeSubscription != null) {
            this.compositeSubscription.unsubscribe();
        }
        super.onStop();
    }

    /**
     * Closes the drawer first if open. Otherwise it finishes on an empty back stack, or when the
     * top entry has no name or is the pager, drawer or emergency screen. Any other top entry is
     * popped, plus extra pops when more than two entries exist. Example: count 4 with
     * SubResortFragment.TAG below the top pops two entries; ArticleListFragment.TAG_SUBRESORT
     * below the top pops three.
     */
    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed()");
        if (this.drawerLayout.isDrawerOpen(this.drawerContainer)) {
            closeDrawers();
        } else {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            int backStackEntryCount = supportFragmentManager.getBackStackEntryCount();
            if (backStackEntryCount == 0) {
                finish();
            } else {
                FragmentManager.BackStackEntry topEntry = supportFragmentManager.getBackStackEntryAt(backStackEntryCount - 1);
                String name = topEntry.getName();
                if (name != null && !name.equals(ResortPagerFragment.TAG) && !name.equals(DrawerFragment.TAG) && !name.equals(EmergencySwitchFragment.TAG)) {
                    // With exactly two entries no extra pop happens, even when the entry below the
                    // top is a sub-ressort screen.
                    if (backStackEntryCount > 2) {
                        FragmentManager.BackStackEntry entryBelowTop = supportFragmentManager.getBackStackEntryAt(backStackEntryCount - 2);
                        String nameBelowTop = entryBelowTop.getName();
                        if (nameBelowTop != null) {
                            if (nameBelowTop.equals(ArticleListFragment.TAG_SUBRESORT)) {
                                supportFragmentManager.popBackStack();
                                supportFragmentManager.popBackStack();
                            }
                            if (nameBelowTop.equals(SubResortFragment.TAG)) {
                                supportFragmentManager.popBackStack();
                            }
                        }
                    }
                    supportFragmentManager.popBackStack();
                } else {
                    finish();
                }
            }
        }
        // Runs on every path, finishing included; its exceptions are swallowed, so a missing pager
        // fragment causes no harm here.
        pingResortPagerFragmentForUpdatingDrawer();
    }

    /**
     * Opens login without auto login and with empty credentials, the same as
     * openSpecialLoginFragment.
     */
    public void openLoginFragment() {
        Timber.d("openLoginFragment");
        openLoginFragmentV2(false, "", "");
    }

    @Override
    public void openSpecialLoginFragment() {
        Timber.d("openSpecialLoginFragment");
        openLoginFragmentV2(false, "", "");
    }

    /**
     * openedByOnboarding is unboxed, so a null value throws.
     */
    public void openOnboardingLoginSuccessFragment(SuccessType successType, Boolean openedByOnboarding) {
        // openedByOnboarding is passed on to the fragment; commitAllowingStateLoss lets this
        // commit run even after state is saved, which can happen when the delayed post from
        // showLoginSuccessReceiver fires.
        getSupportFragmentManager().beginTransaction().add(R.id.full_screen_container, LoginSuccessFragment.Companion.newInstance(successType, openedByOnboarding), LoginSuccessFragment.Companion.getTAG()).addToBackStack(LoginSuccessFragment.Companion.getTAG()).commitAllowingStateLoss();
    }

    /**
     * Added over full_screen_container and pushed under its own tag, so onBackPressed pops it like
     * any other named overlay.
     */
    public void openSignUpFragment(boolean isOpenedByOnboarding) {
        getSupportFragmentManager().beginTransaction().add(R.id.full_screen_container, RegisterFragment.newInstance(isOpenedByOnboarding), RegisterFragment.TAG).addToBackStack(RegisterFragment.TAG).commitAllowingStateLoss();
    }

    public void openLoginFragmentV2(boolean isAutoLogin, String email, String password) {
        Timber.d("openLoginFragmentV2");
        openLoginFragmentV2(LoginFragmentV2.Companion.newInstance(false, isAutoLogin, email, password));
    }

    /**
     * The login screen slides in and out from the bottom edge.
     */
    private void openLoginFragmentV2(LoginFragmentV2 loginFragmentV2) {
        // The same Slide instance type is used for enter and exit, so the screen moves along the
        // bottom edge both ways.
        loginFragmentV2.setEnterTransition(new Slide(Gravity.BOTTOM));
        loginFragmentV2.setExitTransition(new Slide(Gravity.BOTTOM));
        getSupportFragmentManager().beginTransaction().add(R.id.full_screen_container, loginFragmentV2, LoginFragmentV2.Companion.getTAG()).addToBackStack(LoginFragmentV2.Companion.getTAG()).commitAllowingStateLoss();
    }

    /**
     * The instanceof check on the top fragment keeps a second inbox from stacking on an open one;
     * the inbox goes into the active section's container, not full screen.
     */
    public void openPushInboxFragmentInParentContainer() {
        if (!(getTopFragment() instanceof PushInboxFragment)) {
            getSupportFragmentManager().beginTransaction().add(getParentContainer(), new PushInboxFragment(), PushInboxFragment.TAG).addToBackStack(PushInboxFragment.TAG).commitAllowingStateLoss();
        }
    }

    public void openPushSettingsFragmentInParentContainer() {
        if (!(getTopFragment() instanceof PushSettingsFragment)) {
            getSupportFragmentManager().beginTransaction().add(getParentContainer(), new PushSettingsFragment(), PushSettingsFragment.TAG).addToBackStack(PushSettingsFragment.TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Maps the current section to the container that overlays for that section use; UNKNOWN falls
     * through to 0, which no container here has as its ID.
     */
    private int getParentContainer() {
        if (this.navigationSelection == NavigationSelection.NEWS) {
            return R.id.main_container;
        }
        if (this.navigationSelection == NavigationSelection.NEWS_TICKER) {
            return R.id.main_container_newsticker;
        }
        if (this.navigationSelection == NavigationSelection.ABO) {
            return R.id.main_abo;
        }
        if (this.navigationSelection == NavigationSelection.MAERKTE) {
            return R.id.main_markets;
        }
        if (this.navigationSelection == NavigationSelection.EPAPER) {
            return R.id.main_epaper;
        }
        if (this.navigationSelection == NavigationSelection.GEWINNSPIELE) {
            return R.id.main_container_gewinspiele;
        }
        if (this.navigationSelection == NavigationSelection.PROSPEKTE) {
            return R.id.main_prospekte;
        }
        if (this.navigationSelection == NavigationSelection.WORDLE) {
            return R.id.main_wordle;
        }
        return 0;
    }

    /**
     * Like the search and push screens, this is added over the active section's container and is
     * put on the back stack.
     */
    public void openDrawerTrackingFragment() {
        getSupportFragmentManager().beginTransaction().add(getParentContainer(), OnboardingTrackingFragment.newInstance(), OnboardingTrackingFragment.TAG).addToBackStack(OnboardingTrackingFragment.TAG).commitAllowingStateLoss();
    }

    public void openSearchResultFragment() {
        getSupportFragmentManager().beginTransaction().add(getParentContainer(), SearchResultFragment.newInstance(), SearchResultFragment.TAG).addToBackStack(SearchResultFragment.TAG).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view ID: the logo scrolls the pager to its first page, the bell opens the
        // push flow and the drawer area toggles the drawer.
        int id = view.getId();
        if (id == R.id.actionbar_logo) {
            Timber.d("actionbar_logo clicked");
            pingResortPagerFragmentToScrollTo(0);
        } else if (id == R.id.bell_icon_root) {
            openPushInbox();
        } else if (id == R.id.click_area_drawer) {
            toggleDrawer();
        }
    }

    public void closeNotificationSetting() {
        onBackPressed();
    }

    public void closeLoginV2Fragment() {
        onBackPressed();
    }

    /**
     * popBackStack is asynchronous, so the second call still sees the same stack count and top
     * entry and queues a second pop, removing the success screen and the screen under it.
     */
    public void closeLoginSuccessFragmentAfterOnboarding() {
        onBackPressed();
        onBackPressed();
    }

    /**
     * Opens full screen, not in a section container, and only when the notification screen is not
     * already on top.
     */
    public void openNotificationSetting() {
        if (!(getTopFragment() instanceof NotificationFragment)) {
            getSupportFragmentManager().beginTransaction().add(R.id.full_screen_container, NotificationFragment.Companion.newInstance(false), NotificationFragment.Companion.getTAG()).addToBackStack(NotificationFragment.Companion.getTAG()).commitAllowingStateLoss();
        }
    }

    /**
     * Checks in order: notifications switched off for the app open the system settings; zero
     * subscribed channels open the in-app notification settings; otherwise the inbox opens. The
     * count is asked from the view model here rather than taken from subscribedChannels.
     */
    public void openPushInbox() {
        if (!PushUtils.areNotificationsEnabledInOS(this)) {
            goToNotificationOsSettings();
        } else if (this.pushInboxViewModel.getSubscribedNotificationChannelsCount() == 0) {
            openNotificationSetting();
        } else {
            openPushInboxFragmentInParentContainer();
        }
    }

    public void toggleDrawer() {
        if (this.drawerLayout.isDrawerOpen(this.drawerContainer)) {
            closeDrawers();
        } else {
            openDrawers();
        }
    }

    public void closeDrawers() {
        this.drawerLayout.closeDrawers();
    }

    /**
     * The isTheLastResortSubResort flag in the "lastOpenedResort" preferences is reset to false
     * whenever it is set, and the drawer opens on both paths.
     */
    public void openDrawers() {
        SharedPreferences sharedPreferences = Utils.getSharedPreferences("lastOpenedResort");
        if (sharedPreferences.getBoolean("isTheLastResortSubResort", false)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isTheLastResortSubResort", false);
            editor.apply();
            this.drawerLayout.openDrawer(this.drawerContainer);
            return;
        }
        this.drawerLayout.openDrawer(this.drawerContainer);
    }

    public void openResortPage(String resortId) {
        closeDrawers();
        // Selecting the news item goes through onNavigationItemSelected while the listener is
        // attached; the pager must then be findable by its tag, or the cast call below throws.
        selectBottomNavigationTargetNews();
        ((ResortPagerFragment) getSupportFragmentManager().findFragmentByTag(ResortPagerFragment.TAG)).scrollToResort(resortId);
    }

    private void selectBottomNavigationTargetNews() {
        this.bottomNavigationView.setSelectedItemId(R.id.navigation_news);
    }

    /**
     * Reads three optional intent extras. "myNews" clears the cached data before the fragments
     * open, "navigateToAbo" opens the Abo tab instead of the news fragments, and "myMoin" opens
     * the Moin messages over them. Any exception while reading the intent falls through to the
     * default openFragments().
     */
    private void maybeClearMyNewsDataAndGoOn() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                String myNewsExtra = intent.getStringExtra("myNews");
                String navigateToAboExtra = intent.getStringExtra("navigateToAbo");
                String myMoinExtra = intent.getStringExtra("myMoin");
                if (myNewsExtra != null && myNewsExtra.equals("myNews")) {
                    // clearMyNewsData opens the fragments itself once the cache is cleared, so
                    // this path returns before the default openFragments().
                    clearMyNewsData();
                    return;
                } else if (navigateToAboExtra != null && navigateToAboExtra.equals("navigateToAbo")) {
                    // The item selection listener is attached only in onResume, so during onCreate
                    // setSelectedItemId only marks the item and navigateToAbo has to be called
                    // directly. In the NWZ flavor Abo sits in the "more" sheet. OPTIONS_ITEM_SELECTED
                    // keeps the first collapse of the sheet from selecting the news again.
                    this.bottomNavigationView.setSelectedItemId(Utils.isNwzFlavor() ? R.id.navigation_more : R.id.navigation_abo);
                    this.lastSelectedBottomNavItemId = OPTIONS_ITEM_SELECTED;
                    navigateToAbo();
                    return;
                } else if (myMoinExtra != null && myMoinExtra.equals("myMoin")) {
                    // The news fragments go in first so Moin sits above them in the main
                    // container.
                    openFragments();
                    openFragmentInMainContainer(MoinFragment.newInstance());
                    // The news is open under Moin already; the first collapse must not open it again.
                    this.lastSelectedBottomNavItemId = OPTIONS_ITEM_SELECTED;
                    return;
                }
            }
        } catch (Exception unused) {
        }
        openFragments();
    }

    private void clearMyNewsData() {
        // Clears the cache on the IO scheduler and delivers on the main scheduler; fragments open
        // from onNext and also from onError, so the screen is built even when clearing fails.
        this.resortUseCase.clearCache().subscribeOn(this.threadingModule.getIoScheduler()).observeOn(this.threadingModule.getMainScheduler()).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ResortActivity.this.openFragments();
            }

            @Override
            public void onNext(Void unused) {
                ResortActivity.this.openFragments();
            }
        });
    }

    /**
     * Opens the pager first, then the drawer.
     */
    private void openFragments() {
        openResortPagerFragment();
        openDrawerFragment();
    }

    private void pingResortPagerFragmentForUpdatingDrawer() {
        try {
            // Also runs from onBackPressed; a missing pager fragment or a missing composite throws
            // and is swallowed, and nothing is saved.
            saveCurrentSelectedResortToPrefs(((ResortPagerFragment) getSupportFragmentManager().findFragmentByTag(ResortPagerFragment.TAG)).getSelectedResortId());
        } catch (Exception unused) {
        }
    }

    private void saveCurrentSelectedResortToPrefs(String resortId) {
        // Requires onStart to have created compositeSubscription; putting the write in it means
        // onStop, finish or onDestroy cancel a write still pending. All results are ignored.
        this.compositeSubscription.add(this.sharedPreferencesRepository.putResortIdOfCurrentVisibleResortPage(resortId).subscribeOn(this.threadingModule.getIoScheduler()).observeOn(this.threadingModule.getMainScheduler()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String savedResortId) {
            }
        }));
    }

    private void pingResortPagerFragmentToScrollTo(int position) {
        ((ResortPagerFragment) getSupportFragmentManager().findFragmentByTag(ResortPagerFragment.TAG)).scrollToPosition(position);
    }

    private void pingResortPagerFragmentToRefresh() {
        ResortPagerFragment resortPagerFragment = (ResortPagerFragment) getSupportFragmentManager().findFragmentByTag(ResortPagerFragment.TAG);
        // Null-safe, so the consent close callback can run before the pager exists.
        if (resortPagerFragment != null) {
            resortPagerFragment.refresh();
        }
    }

    /**
     * Ressorts reload when the last load is older than one hour.
     */
    private void checkIfRessortsNeedsReload() {
        Long lastLoadTime = App.getComponent().getDataModule().getSharedPreferencesRepository().getLongSynchronously("nwz.last.ressorts.load.time");
        if (wasLastEventTooLongAgo(System.currentTimeMillis(), lastLoadTime, ONE_HOUR)) {
            // Only reached from appForegroundedReceiver, so a refresh happens only while the
            // activity is resumed.
            pingResortPagerFragmentToRefresh();
        }
    }

    private void prepareBottomNavOptionsMenu() {
        // INVISIBLE rather than GONE, so the sheet is laid out and gets a real height for the
        // global layout listener to read.
        this.bottomNavigationViewOptions.setVisibility(View.INVISIBLE);
        this.bottomNavigationViewOptions.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Reads both heights once, hides the sheet by sliding it down its own height, then
                // removes itself so later layouts do not collapse it again. That first collapse
                // also runs the restore step in onAnimationEnd, which the OPTIONS_ITEM_SELECTED
                // assignments in maybeClearMyNewsDataAndGoOn exist to suppress.
                ResortActivity.this.bottomNavOptionsHeight = ResortActivity.this.bottomNavigationViewOptions.getHeight();
                ResortActivity.this.bottomNavHeight = ResortActivity.this.bottomNavigationView.getHeight();
                ResortActivity.this.bottomNavCollapse();
                ResortActivity.this.bottomNavigationViewOptions.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The bar's height is added to the bottom padding after bottomNavOptionsHeight was
                // read, so the collapse distance does not include it. Example: sheet 400 px and
                // bar 168 px give a collapse translation of 400 and 168 px of extra padding.
                ResortActivity.this.bottomNavigationViewOptions.setPadding(ResortActivity.this.bottomNavigationViewOptions.getPaddingLeft(), ResortActivity.this.bottomNavigationViewOptions.getPaddingTop(), ResortActivity.this.bottomNavigationViewOptions.getPaddingRight(), ResortActivity.this.bottomNavigationViewOptions.getPaddingBottom() + ((int) ResortActivity.this.bottomNavHeight));
            }
        });
        ((AppBarLayout) findViewById(R.id.app_bar)).addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Any scroll that moves the app bar away from offset 0 closes the options sheet.
            if (verticalOffset != 0) {
                bottomNavCollapse();
            }
        });
        // Five bar items depend on Utils.isNwzFlavor(): when true, news, newsticker, epaper,
        // wordle, more; otherwise news, newsticker, epaper, abo, wordle.
        int[] itemIds = {R.id.navigation_news, R.id.navigation_newsticker, R.id.navigation_epaper, !Utils.isNwzFlavor() ? R.id.navigation_abo : R.id.navigation_wordle, Utils.isNwzFlavor() ? R.id.navigation_more : R.id.navigation_wordle};
        boolean failed = false;
        int index = 0;
        while (true) {
            if (index < 5) {
                // Styles each item's label, expecting the item view's second child to be a
                // BaselineLayout whose first child is the label; padding values are pixels. A
                // missing view or an unexpected type ends the loop, so if index 2 fails, items 0
                // and 1 keep the style and items 2 to 4 do not.
                try {
                    View itemView = this.bottomNavigationView.findViewById(itemIds[index]);
                    BaselineLayout baselineLayout = (BaselineLayout) ((ViewGroup) itemView).getChildAt(1);
                    baselineLayout.setBackground(getResources().getDrawable(R.drawable.bottom_nav_item_title_bckgrnd_selector));
                    ((TextView) baselineLayout.getChildAt(0)).setPadding(5, 0, 5, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
                if (failed) {
                    break;
                }
                index++;
            } else {
                break;
            }
        }
        // Gewinnspiele, prospekte and marktplatz are always listed, and abo is added only when
        // Utils.isNwzFlavor() is true, the case where abo is not on the bar. onNavItemClicked
        // matches entries by these titles, so a title change must keep the string resources
        // matching.
        this.bottomNavOptionsAdapter = new BottomNavOptionsAdapter(this);
        ArrayList<BottomNavOptionsItem> navItems = new ArrayList<>();
        navItems.add(new BottomNavOptionsItem(R.drawable.ic_bottombar_gewinnspiele, getString(R.string.bnv_gewinnspiele)));
        navItems.add(new BottomNavOptionsItem(R.drawable.ic_bottombar_prospekte, getString(R.string.bnv_prospekte)));
        navItems.add(new BottomNavOptionsItem(R.drawable.ic_bottombar_anzeigen, getString(R.string.bnv_marktplatz)));
        if (Utils.isNwzFlavor()) {
            navItems.add(new BottomNavOptionsItem(R.drawable.ic_bottommenu_abo, getString(R.string.bnv_abo)));
        }
        this.bottomNavOptionsAdapter.setNavItems(navItems);
        this.bottomNavOptionsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.bottomNavOptionsRecyclerView.setAdapter(this.bottomNavOptionsAdapter);
    }

    private void bottomNavCollapse() {
        // Skips when the sheet is already GONE or an animation is running; slides it down by the
        // measured height over 200 ms and sets it GONE at the end.
        if (this.bottomNavigationViewOptions.getVisibility() == View.GONE || this.isBottomNavAnimationInProgress) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.bottomNavigationViewOptions, "translationY", this.bottomNavOptionsHeight);
        animator.setDuration(200L);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                ResortActivity.this.isBottomNavAnimationInProgress = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ResortActivity.this.bottomNavigationViewOptions.setVisibility(View.GONE);
                ResortActivity.this.isBottomNavAnimationInProgress = false;
                // OPTIONS_ITEM_SELECTED means an options-sheet entry chose the screen, so the bar
                // keeps its current item. 0 means no tab was picked yet and falls back to news.
                // Restoring goes through setSelectedItemId, which passes through the navigation
                // listener while one is attached.
                if (ResortActivity.this.lastSelectedBottomNavItemId != OPTIONS_ITEM_SELECTED) {
                    ResortActivity.this.bottomNavigationView.setSelectedItemId(ResortActivity.this.lastSelectedBottomNavItemId == 0 ? R.id.navigation_news : ResortActivity.this.lastSelectedBottomNavItemId);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        animator.start();
    }

    private void bottomNavExpand() {
        // Only a VISIBLE sheet is skipped, so the INVISIBLE state before the first layout can
        // still expand. It does not check isBottomNavAnimationInProgress;
        // bottomNavigationOptionsClicked does that before calling.
        if (this.bottomNavigationViewOptions.getVisibility() == View.VISIBLE) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.bottomNavigationViewOptions, "translationY", 0.0f);
        animator.setDuration(100L);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                ResortActivity.this.isBottomNavAnimationInProgress = true;
                // Becomes VISIBLE as the 100 ms slide to translation 0 starts, so the sheet is
                // seen moving up from below the bar.
                ResortActivity.this.bottomNavigationViewOptions.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ResortActivity.this.isBottomNavAnimationInProgress = false;
            }
        });
        animator.start();
    }

    @Override
    public void onNavItemClicked(BottomNavOptionsItem bottomNavOptionsItem) {
        // This tells bottomNavCollapse not to reselect a bar item, because the chosen screen has
        // no bar item of its own.
        this.lastSelectedBottomNavItemId = OPTIONS_ITEM_SELECTED;
        bottomNavCollapse();
        // Entries are matched by case-insensitive title against the string resources; a title
        // matching none of them only closes the sheet.
        if (bottomNavOptionsItem.getTitle().equalsIgnoreCase(getString(R.string.bnv_prospekte))) {
            this.navigationSelection = NavigationSelection.PROSPEKTE;
            navigateToProspekte();
        } else if (bottomNavOptionsItem.getTitle().equalsIgnoreCase(getString(R.string.bnv_marktplatz))) {
            this.navigationSelection = NavigationSelection.MAERKTE;
            navigateToMaerkte();
        } else if (bottomNavOptionsItem.getTitle().equalsIgnoreCase(getString(R.string.bnv_gewinnspiele))) {
            this.navigationSelection = NavigationSelection.GEWINNSPIELE;
            navigateToGewinnspiele();
        } else if (bottomNavOptionsItem.getTitle().equalsIgnoreCase(getString(R.string.bnv_abo))) {
            this.navigationSelection = NavigationSelection.ABO;
            navigateToAbo();
        } else if (bottomNavOptionsItem.getTitle().equalsIgnoreCase(getString(R.string.bnv_wordle))) {
            this.navigationSelection = NavigationSelection.WORDLE;
            navigateToWordle();
        }
    }

    private void handleSubscribedNotificationChannelsCount(int count) {
        // Only stores the count and tells the view model; setupPushIcon reads the new value the
        // next time it runs.
        this.subscribedChannels = count;
        this.pushInboxViewModel.onSubscribedNotificationChannelsChanged(this);
    }

    private void setupPushIcon(int unseenCount) {
        // When the inbox is inactive the whole bell is hidden. Otherwise the bell's look follows
        // this order: notifications off in the OS, then no subscribed channels, then unseen items,
        // then the plain bell. Example: 5 unseen shows "5", 99 shows "99" and 150 is capped to
        // "99".
        if (this.pushInboxViewModel.isPushInboxActive()) {
            setPushInboxToolbarIconVisibility(View.VISIBLE);
            if (!PushUtils.areNotificationsEnabledInOS(this)) {
                this.toolbarPushInboxIcon.setImageResource(R.drawable.ic_bell_disabled);
                this.toolbarPushBadge.setVisibility(View.GONE);
            } else if (this.subscribedChannels == 0) {
                this.toolbarPushInboxIcon.setImageResource(R.drawable.ic_bell_add);
                this.toolbarPushBadge.setVisibility(View.GONE);
            } else if (unseenCount > 0) {
                this.toolbarPushInboxIcon.setImageResource(R.drawable.ic_bell_normal);
                this.toolbarPushBadge.setVisibility(View.VISIBLE);
                this.toolbarPushBadge.setText(unseenCount < 100 ? String.valueOf(unseenCount) : "99");
            } else {
                this.toolbarPushInboxIcon.setImageResource(R.drawable.ic_bell_normal);
                this.toolbarPushBadge.setVisibility(View.GONE);
            }
        } else {
            setPushInboxToolbarIconVisibility(View.GONE);
        }
    }

    private void setPushInboxToolbarIconVisibility(int visibility) {
        this.toolbarPushInboxIconLayout.setVisibility(visibility);
    }

    /**
     * The action and extra open the platform's notification settings page for this package.
     */
    public void goToNotificationOsSettings() {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK starts the system settings screen as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        startActivity(intent);
    }

    private void showTooltip() {
    }

    @Override
    public void onListFragmentInteraction(DummyContent.DummyItem dummyItem) {
    }
}
