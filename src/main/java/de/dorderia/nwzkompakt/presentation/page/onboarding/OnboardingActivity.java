/*
 * Runs the onboarding flow in one activity. On creation it registers a notification-permission
 * launcher, reads any deep-link URI from the launching intent, and shows the splash fragment.
 * Fragments then call the public open methods to stack more screens in fragment_container, each
 * recorded on the back stack under its tag, which onBackPressed reads to decide what back does. A
 * deep link, whether from onCreate or onNewIntent, ends in openResorts. That either hands the link
 * to maybeOpenDeeplinkUrl when checkIfEmergencySwitchIsActive is true, or starts ResortActivity
 * and finishes. The welcome screen is posted after a delay, guarded by a static flag.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.page.noconnectivity.NoConnectivityFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.emergency.EmergencySwitchFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.login.LoginFragmentV2;
import de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success.LoginSuccessFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success.SuccessType;
import de.dorderia.nwzkompakt.presentation.page.onboarding.notification.OnboardingNotificationFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.notificationV2.NotificationFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.notificationV2.permission.NotificationPermissionCallBack;
import de.dorderia.nwzkompakt.presentation.page.onboarding.region.RegionSelectionFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.splash.SplashScreenFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.tracking.OnboardingTrackingFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.welcome.OnboardingWelcomeFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity;
import de.dorderia.nwzkompakt.presentation.page.resort.login.LoginFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.register.RegisterFragment;
import de.dorderia.nwzkompakt.util.LayoutUtils;
import de.dorderia.nwzkompakt.util.Utils;

import timber.log.Timber;

public class OnboardingActivity extends BaseActivity {

    public static final String INTENT_EXTRA_PUSH_TYPE_EXCLUSIVE = "exclusive";
    public static final String INTENT_EXTRA_PUSH_TYPE_MOIN = "moin";
    public static final String INTENT_EXTRA_PUSH_TYPE_AUTO = "auto";
    public static final String INTENT_EXTRA_PUSH_TYPE_MANUAL = "manual";
    public static final String INTENT_EXTRA_PUSH_TYPE = "pushType";
    public static final String INTENT_EXTRA_OPEN_EXCLUSIVE = "navigateToAbo";
    public static final String INTENT_EXTRA_OPEN_MOIN = "myMoin";
    public static final String INTENT_EXTRA_OPEN_MY_NEWS = "myNews";
    public static final String INTENT_EXTRA_DEEPLINK_URL = "intent_extra_deeplink_article_url";
    public static final String INTENT_EXTRA_IS_PREMIUM = "isPremium";
    public static final String TAG = OnboardingActivity.class.getName();
    /**
     * Delay in milliseconds, as passed to Handler.postDelayed in openOnboarding, before the
     * welcome fragment is added.
     */
    public static final int delay = 200;
    /**
     * Static, so the flag outlives this activity instance: the welcome screen is scheduled at most
     * once per start of this activity, even across recreation.
     */
    private static boolean isOnboardingShown;
    /**
     * Held only while a permission request is pending; the launcher result clears it after one
     * delivery, so a callback never receives two results.
     */
    NotificationPermissionCallBack mCallBack;
    private StartOnboardingDelayedRunnable startOnboardingDelayedRunnable;
    private Handler handler;

    /**
     * Written by inspectIntentData and reset to null by openResorts once it has been handed on, so
     * the same link is not opened twice.
     */
    private String deeplinkUrl = null;

    private ActivityResultLauncher<String> notificationRequestPermissionLauncher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start resets the flag; a recreated instance gets a non-null bundle and
        // keeps the old value, so openOnboarding stays a no-op after rotation.
        if (savedInstanceState == null) isOnboardingShown = false;

        LayoutUtils.setStatusBarColor(getResources().getColor(R.color.white), this);

        // The Activity Result API requires registration before the activity reaches STARTED, which
        // is why this happens in onCreate rather than when permission is first asked for.
        notificationRequestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            Timber.d("***** isGranted = %s ****", isGranted);
            if (mCallBack != null) {
                mCallBack.onPermissionResult(isGranted);
                mCallBack = null;
            }
        });

        setContentView(R.layout.activity_onboarding);

        inspectIntentData(getIntent());

        openNextScreen();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent in openResorts still returns the launching intent
        // while deeplinkUrl carries the new link.
        inspectIntentData(intent);
    }

    private void inspectIntentData(Intent intent) {
        if (intent == null) {
            return;
        }

        // A launch without a URI is a normal start; deeplinkUrl keeps its current value and
        // openResorts is not called.
        if (intent.getData() == null) {
            return;
        }

        Uri data = intent.getData();
        if (data.toString().isEmpty()) {
            return;
        }

        deeplinkUrl = data.toString();

        // Links on this domain are first resolved through their Location header. openResorts then
        // runs on the main thread with the resolved URL instead of the original one.
        if (deeplinkUrl.contains(getString(R.string.assetlinks_domain_1))) {
            Utils.doGetRequestForUrlLocationHeader(deeplinkUrl, location -> runOnUiThread(() -> {
                deeplinkUrl = location;
                openResorts();
            }));
        } else {
            openResorts();
        }
    }


    @Override
    public void onBackPressed() {
        // Only the top back-stack entry decides the outcome. For example, with Splash, Welcome and
        // Region stacked, Region is on top, so back is ignored.
        FragmentManager fmManager = getSupportFragmentManager();
        int size = fmManager.getBackStackEntryCount();
        if (size > 0) {
            String lastFragmentTag = fmManager.getBackStackEntryAt(size - 1).getName();
            if (lastFragmentTag != null &&
                    (lastFragmentTag.equals(LoginFragment.TAG) ||
                            lastFragmentTag.equals(SplashScreenFragment.TAG) ||
                            lastFragmentTag.equals(EmergencySwitchFragment.TAG))) {
                if (handler != null) {
                    // Removing the pending runnable stops openOnboardingWelcomeFragment from
                    // committing a transaction after the activity has been finished.
                    handler.removeCallbacks(startOnboardingDelayedRunnable);
                }
                finish();

            } else if (isFragmentPartOfNewOnboarding(lastFragmentTag)) {
                // Screens of the new onboarding consume back without popping, so the user cannot
                // step backwards through them.
                Timber.d("Back button pressed in onboarding");
            } else {
                // Any other screen, such as NoConnectivityFragment or RegisterFragment, is popped
                // one entry at a time.
                getSupportFragmentManager().popBackStack();
            }
        } else {
            // With an empty back stack the default behaviour applies and the activity closes.
            super.onBackPressed();
        }
    }

    /**
     * A null tag returns false, so an entry without a name falls through to popBackStack in
     * onBackPressed.
     */
    private boolean isFragmentPartOfNewOnboarding(String lastFragmentTag) {
        return lastFragmentTag != null &&
                (lastFragmentTag.equals(OnboardingWelcomeFragment.TAG) ||
                        lastFragmentTag.equals(RegionSelectionFragment.Companion.getTAG()) ||
                        lastFragmentTag.equals(NotificationFragment.Companion.getTAG()) ||
                        lastFragmentTag.equals(LoginFragmentV2.Companion.getTAG()) ||
                        lastFragmentTag.equals(LoginSuccessFragment.Companion.getTAG()));
    }

    public void openNextScreen() {
        openSplashScreenFragment();
    }


    public void openSplashScreenFragment() {
        // The tag lookup keeps a second splash from being added when a splash fragment is already
        // attached, for example one restored by the fragment manager after recreation.
        if (getSupportFragmentManager().findFragmentByTag(SplashScreenFragment.TAG) == null) {
            // commitAllowingStateLoss lets the transaction run even after onSaveInstanceState, at
            // the cost that this change may be missing from saved state; every open method here
            // commits the same way.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, SplashScreenFragment.newInstance(), SplashScreenFragment.TAG)
                    .addToBackStack(SplashScreenFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Guards against multiple invocation and opens the first screen of the new Onboarding
     * (Welcome fragment) after a short delay.
     */
    public void openOnboarding() {
        if (isOnboardingShown) {
            return;
        }
        isOnboardingShown = true;
        // A Handler created this way posts to the calling thread's Looper, the main thread when
        // called from a fragment, so the fragment transaction also runs there.
        handler = new Handler();
        // The runnable is kept in a field so onBackPressed can cancel it with removeCallbacks
        // before finishing.
        startOnboardingDelayedRunnable = new StartOnboardingDelayedRunnable();
        handler.postDelayed(startOnboardingDelayedRunnable, delay);
    }

    /**
     * These open methods add rather than replace, so earlier fragments stay attached underneath
     * and each new screen becomes the top back-stack entry that onBackPressed inspects.
     */
    public void openOnboardingWelcomeFragment() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, OnboardingWelcomeFragment.newInstance(), OnboardingWelcomeFragment.TAG)
                .addToBackStack(OnboardingWelcomeFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openOnboardingNotificationFragment() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, OnboardingNotificationFragment.newInstance(), OnboardingNotificationFragment.TAG)
                .addToBackStack(OnboardingNotificationFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openOnboardingRegionSelectionFragment(){
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, RegionSelectionFragment.Companion.newInstance(), RegionSelectionFragment.Companion.getTAG())
                .addToBackStack(RegionSelectionFragment.Companion.getTAG())
                .commitAllowingStateLoss();
    }

    public void openOnboardingNotificationSelectionFragment(){
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, NotificationFragment.Companion.newInstance(true), NotificationFragment.Companion.getTAG())
                .addToBackStack(NotificationFragment.Companion.getTAG())
                .commitAllowingStateLoss();
    }

    public void openNoNetworkFragment() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, NoConnectivityFragment.newInstance(true), NoConnectivityFragment.TAG)
                .addToBackStack(NoConnectivityFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openSignUpFragment() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, RegisterFragment.newInstance(true), RegisterFragment.TAG)
                .addToBackStack(RegisterFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openOnboardingLoginV2Fragment() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, LoginFragmentV2.Companion.newInstance(true, false, "", ""), LoginFragmentV2.Companion.getTAG())
                .addToBackStack(LoginFragmentV2.Companion.getTAG())
                .commitAllowingStateLoss();
    }

    public void openOnboardingLoginSuccessFragment(SuccessType successType, Boolean isPremiumSuccess) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, LoginSuccessFragment.Companion.newInstance(successType, isPremiumSuccess), LoginSuccessFragment.Companion.getTAG())
                .addToBackStack(LoginSuccessFragment.Companion.getTAG())
                .commitAllowingStateLoss();
    }

    public void openOnboardingTrackingFragment() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, OnboardingTrackingFragment.newInstance(), OnboardingTrackingFragment.TAG)
                .addToBackStack(OnboardingTrackingFragment.TAG)
                .commitAllowingStateLoss();
    }

    public void openResorts() {
        if (checkIfEmergencySwitchIsActive()) {
            // In this branch the link is placed in the current intent's extras only for the
            // duration of maybeOpenDeeplinkUrl and removed afterwards, so later reads of the
            // intent no longer see it. Without a link nothing happens and the activity stays open.
            if (deeplinkUrl != null && !deeplinkUrl.isEmpty()) {
                getIntent().putExtra(INTENT_EXTRA_DEEPLINK_URL, deeplinkUrl);
                deeplinkUrl = null;
                maybeOpenDeeplinkUrl();
                getIntent().removeExtra(INTENT_EXTRA_DEEPLINK_URL);
            }
        } else {
            // In this branch ResortActivity is always started and this activity finished.
            // CLEAR_TOP and NEW_TASK are added only when a deep link is passed along.
            Intent intent = new Intent(this, ResortActivity.class);
            if (deeplinkUrl != null && !deeplinkUrl.isEmpty()) {
                intent.putExtra(INTENT_EXTRA_DEEPLINK_URL, deeplinkUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                deeplinkUrl = null;
            }
            startActivity(intent);
            finish();
        }
    }


    public void openResortsWithDeeplink(String intentExtra) {
        Intent intent = new Intent(this, ResortActivity.class);
        // The key doubles as the value, e.g. INTENT_EXTRA_OPEN_MOIN yields the extra "myMoin"
        // mapped to "myMoin", so the receiver only needs the key's presence.
        intent.putExtra(intentExtra, intentExtra);
        startActivity(intent);
        finish();
    }

    public void openResortsWithDeeplink(String intentExtra, String exclusiveUrl) {
        Intent intent = new Intent(this, ResortActivity.class);
        intent.putExtra(intentExtra, intentExtra);
        // The literal key "exclusiveurl" carries the URL next to the flag extra.
        intent.putExtra("exclusiveurl", exclusiveUrl);
        startActivity(intent);
        finish();
    }

    public void getNotificationPermission(NotificationPermissionCallBack callBack){
        // POST_NOTIFICATIONS became a runtime permission with API 33, so on older versions the
        // callback is answered true at once. The callback is invoked synchronously except when the
        // system dialog is launched.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // A second call before the dialog returns overwrites the stored callback, so only
                // the latest caller receives the result.
                mCallBack = callBack;
                notificationRequestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                callBack.onPermissionResult(true);
            }
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED){
            callBack.onPermissionResult(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The mask isolates the night-mode bits of uiMode from the other UI mode flags.
        int currentNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            // UNDEFINED and any other value share the light-mode branch through default.
            case Configuration.UI_MODE_NIGHT_NO:
            default:
                // Night mode is not active, we're using the light theme
                Timber.d("Light mode is active");
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                // Night mode is active, we're using dark theme
                Timber.d("Dark mode is active");
                break;
        }
    }

    /**
     * As an inner class the runnable holds a reference to this activity until it runs or is
     * removed.
     */
    private class StartOnboardingDelayedRunnable implements Runnable {
        @Override
        public void run() {
            // Any exception from the fragment transaction is caught and printed, so a failing
            // delayed callback does not crash the main thread.
            try {
                openOnboardingWelcomeFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
