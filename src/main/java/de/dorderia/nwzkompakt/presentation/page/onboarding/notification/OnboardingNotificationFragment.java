/*
 * Shows one onboarding page whose button asks the hosting OnboardingActivity for the notification
 * permission and then, whatever the answer, opens the login. The button's listener exists only
 * while the fragment is resumed.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.OnboardingActivity;

/**
 * Older onboarding page for push messages, before the channel selection (NotificationFragment):
 * one button asks for the notification permission, then the login follows.
 */
public class OnboardingNotificationFragment extends BaseFragment {

    /**
     * The class's full name, usable as a fragment tag.
     */
    public static final String TAG = OnboardingNotificationFragment.class.getName();

    public static OnboardingNotificationFragment newInstance() {
        return new OnboardingNotificationFragment();
    }

    /**
     * Set in onCreateView, so it is valid from then on.
     */
    private View nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_onboarding_notification, container, false);
        nextButton = layout.findViewById(R.id.onboarding_notification_button);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        nextButton.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            // Under any other host, or when detached and getActivity returns null, the check fails
            // and the click does nothing.
            if (activity instanceof OnboardingActivity) {
                OnboardingActivity onboardingActivity = (OnboardingActivity) activity;
                // isGranted is not read, so the login opens in both cases.
                onboardingActivity.getNotificationPermission(isGranted -> onboardingActivity.openOnboardingLoginV2Fragment());
            }
        });
    }

    @Override
    public void onPause() {
        nextButton.setOnClickListener(null);
        super.onPause();
    }
}
