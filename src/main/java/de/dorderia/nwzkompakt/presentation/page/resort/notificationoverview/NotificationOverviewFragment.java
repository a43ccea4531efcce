/*
 * Shows one status line and one button, both chosen by whether the system lets the app post
 * notifications. onCreateView finds the views, and refresh fills them on every onResume, so coming
 * back from the system settings or the channel list shows the new state. refresh and openSettings
 * make the same permission check, so the button's label matches the screen it opens: the system
 * settings while notifications are blocked, the channel list while they are allowed. Back and both
 * targets go through the hosting BaseActivity or ResortActivity, and a host of another type gets
 * no navigation.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.notificationoverview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cleverpush.CleverPush;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity;
import de.dorderia.nwzkompakt.util.PushUtils;

/**
 * Overview of the push notifications: whether the system lets the app notify, how many channels
 * are subscribed, and the way to change either (the system settings, or PushSettingsFragment).
 */
public class NotificationOverviewFragment extends BaseFragment {

    public static final String TAG = NotificationOverviewFragment.class.getCanonicalName();

    private TextView statusText;
    private TextView settingsButton;

    public static NotificationOverviewFragment newInstance() {
        NotificationOverviewFragment fragment = new NotificationOverviewFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_overview, container, false);
        statusText = view.findViewById(R.id.notification_overview_status);
        settingsButton = view.findViewById(R.id.notification_overview_settings);
        view.findViewById(R.id.notification_overview_back).setOnClickListener(v -> {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).goBack();
            }
        });
        settingsButton.setOnClickListener(v -> openSettings());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void refresh() {
        // Before onCreateView has run, statusText is still null and refresh does nothing; onResume
        // fills the views once they exist.
        if (statusText == null) {
            return;
        }
        if (!PushUtils.areNotificationsEnabledInOS(requireContext())) {
            statusText.setText(R.string.resort_notifications_disabled);
            settingsButton.setText(R.string.resort_notifications_os_settings);
        } else {
            // The count is the size of CleverPush's set of subscribed channel ids, read again on
            // each refresh.
            int subscribedChannels = CleverPush.getInstance(requireContext()).getSubscribedChannelIds().size();
            // The count is both the plural quantity and the format argument, so 3 subscriptions
            // pick the plural form and print 3, and 0 picks whichever form the language gives
            // zero.
            statusText.setText(getResources().getQuantityString(R.plurals.resort_notifications_channels, subscribedChannels, subscribedChannels));
            settingsButton.setText(R.string.resort_push_settings);
        }
    }

    private void openSettings() {
        // If notifications are blocked but the host is not a ResortActivity, the button opens the
        // channel list.
        if (!PushUtils.areNotificationsEnabledInOS(requireContext()) && getActivity() instanceof ResortActivity) {
            ((ResortActivity) getActivity()).goToNotificationOsSettings();
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openPushSettingsFragment();
        }
    }
}
