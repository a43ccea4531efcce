/*
 * Decides where the app goes at launch. onViewCreated sends the user to the offline screen before
 * any other work; otherwise it refreshes the trial flag and starts the remote config load. Success
 * and failure both end in openNextScreen on the main thread. openNextScreen checks in a fixed
 * order: emergency switch, deep link, unfinished onboarding, then the push type in the launch
 * intent. Every step reaches the host through getOnboardingActivity, so nothing happens once the
 * host is gone or finishing.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.cleverpush.Notification;

import java.util.Collections;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.component.module.ThreadingModule;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.OnboardingActivity;
import de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success.TrialHelper;
import de.dorderia.nwzkompakt.util.NetworkUtils;

import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

/**
 * First screen of OnboardingActivity. It updates the trial flag and loads the remote config, then
 * picks the next screen:
 * the offline screen without a connection, the emergency screen when the config switches the app
 * off, the onboarding until it is done, else the main screen (or the screen a push names).
 */
public class SplashScreenFragment extends BaseFragment {

    public static final String TAG = SplashScreenFragment.class.getName();

    public static SplashScreenFragment newInstance() {
        return new SplashScreenFragment();
    }

    private final CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash_screen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returns before the trial update and the config load, so neither runs while offline.
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            OnboardingActivity activity = getOnboardingActivity();
            if (activity != null) {
                activity.openNoNetworkFragment();
            }
            return;
        }

        // The stored trial flag is checked against the trial store and the clock on each start.
        TrialHelper.INSTANCE.updateTrialStatusOnAppStart(false, App.getComponent().getDataModule().getSharedPreferencesRepository());

        // A failed load goes on as well: the last activated config (or none) is used.
        ThreadingModule threadingModule = App.getComponent().getThreadingModule();
        // Held in the composite so that onDestroyView can drop the result; a load that ends after
        // the view is gone opens nothing.
        compositeSubscription.add(App.getComponent().getDataModule().getFirebaseRepository().fetchUpdates()
                .subscribeOn(threadingModule.getIoScheduler())
                .observeOn(threadingModule.getMainScheduler())
                .subscribe(firebaseData -> openNextScreen(), error -> {
                    Timber.e(error, "Remote config could not be loaded");
                    openNextScreen();
                }));
    }

    @Override
    public void onDestroyView() {
        compositeSubscription.clear();
        super.onDestroyView();
    }

    private void openNextScreen() {
        OnboardingActivity activity = getOnboardingActivity();
        if (activity == null) {
            return;
        }

        // Checked first, once the config has loaded, so the switch wins over deep links,
        // onboarding and pushes.
        if (activity.checkIfEmergencySwitchIsActive()) {
            activity.openEmergencySwitchFragment();
            return;
        }

        Intent launchIntent = activity.getIntent();
        // A deep link is opened by OnboardingActivity itself (inspectIntentData).
        if (launchIntent.getData() != null) {
            return;
        }

        // An unfinished onboarding comes before any push, so a push tap on a new install leads to
        // the onboarding and its extras go unused.
        if (!App.getComponent().getDataModule().getSharedPreferencesRepository().isOnboardingDone()) {
            activity.openOnboarding();
            return;
        }

        String pushType = launchIntent.getStringExtra(OnboardingActivity.INTENT_EXTRA_PUSH_TYPE);
        // The constant comes first in equals, so a launch without the push extra (null) falls
        // through to the plain main screen.
        if (OnboardingActivity.INTENT_EXTRA_PUSH_TYPE_EXCLUSIVE.equals(pushType)) {
            // Only the exclusive push hands its deep link on together with the target.
            activity.openResortsWithDeeplink(OnboardingActivity.INTENT_EXTRA_OPEN_EXCLUSIVE,
                    launchIntent.getStringExtra(OnboardingActivity.INTENT_EXTRA_DEEPLINK_URL));
        } else if (OnboardingActivity.INTENT_EXTRA_PUSH_TYPE_MOIN.equals(pushType)) {
            activity.openResortsWithDeeplink(OnboardingActivity.INTENT_EXTRA_OPEN_MOIN);
        } else {
            // The pending notification takes the link and isPremium as the string "true" or
            // "false" (default false), and is set before the main screen is opened.
            if (OnboardingActivity.INTENT_EXTRA_PUSH_TYPE_AUTO.equals(pushType) || OnboardingActivity.INTENT_EXTRA_PUSH_TYPE_MANUAL.equals(pushType)) {
                // An article push: the main screen opens its article once it is up.
                App.getApplication().pendingPushNotification = new Notification(launchIntent.getStringExtra(OnboardingActivity.INTENT_EXTRA_DEEPLINK_URL),
                        Collections.singletonMap("isPremium", String.valueOf(launchIntent.getBooleanExtra(OnboardingActivity.INTENT_EXTRA_IS_PREMIUM, false))));
            }
            // Reached for article pushes and for launches with no push type or an unknown one.
            activity.openResorts();
        }
    }

    /**
     * The host, or null when this fragment has left it or it is already finishing (e.g. after a
     * deep link opened the main screen).
     */
    private OnboardingActivity getOnboardingActivity() {
        FragmentActivity activity = getActivity();
        // isFinishing also covers a host that is already leaving for another screen, so a late
        // callback does not open a second one.
        if (activity instanceof OnboardingActivity && !activity.isFinishing()) {
            return (OnboardingActivity) activity;
        }
        return null;
    }
}
