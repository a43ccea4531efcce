/*
 * Shows the onboarding screen for tracking consent. It sets the toggle from the stored tracking
 * flag and passes every click and toggle change to a presenter, which writes preferences and calls
 * back through the view interface. The presenter is created in onCreate, attached in onStart and
 * detached in onStop. Listeners are set in onResume and cleared in onPause, so input reaches the
 * presenter only while the fragment is resumed. Inside ResortActivity the screen shows a bottom
 * spacer, restores the bars on stop and closes by going back; in any other host it asks
 * OnboardingActivity to open the resorts.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.tracking;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.page.onboarding.OnboardingActivity;
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity;

public class OnboardingTrackingFragment extends BaseFragment implements OnboardingTrackingView {

    @SuppressWarnings("unused")
    public static final String TAG = OnboardingTrackingFragment.class.getName();

    public static OnboardingTrackingFragment newInstance() {
        return new OnboardingTrackingFragment();
    }

    private OnboardingTrackingPresenter presenter;

    private TextView clickAreaNext;

    private TextView clickDatenschutzerklaerung;

    private ToggleButton trackingToggle;
    private View bottomSpacer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter writes to the same preferences repository that onCreateView reads, so a
        // toggle change shows up the next time the view is built.
        presenter = new OnboardingTrackingPresenter(App.getComponent().getDataModule().getSharedPreferencesRepository());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_onboarding_2, container, false);

        clickAreaNext = layout.findViewById(R.id.onboarding_2_button);
        clickDatenschutzerklaerung = layout.findViewById(R.id.onboarding_2_datenschutzerklaerung);

        trackingToggle = layout.findViewById(R.id.tracking_toggle);

        bottomSpacer = layout.findViewById(R.id.onboarding_2_bottom_spacer);

        TextView infotext = layout.findViewById(R.id.infotext);
        infotext.setMovementMethod(new ScrollingMovementMethod());

        boolean trackingActive = App.getComponent().getDataModule().getSharedPreferencesRepository().isTrackingActivated();

        // The toggle is set here, before onResume attaches the presenter as listener, so this
        // setChecked does not fire onCheckedChanged and does not write the preference back.
        trackingToggle.setChecked(trackingActive);

        // Runs while the fragment is attached, so getActivity() tells which host this screen is
        // in.
        handleBottomSpacer();

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.attach(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter was attached in onStart, so its view reference is set before any of these
        // listeners can fire.
        clickDatenschutzerklaerung.setOnClickListener(presenter);
        clickAreaNext.setOnClickListener(presenter);
        trackingToggle.setOnCheckedChangeListener(presenter);
    }

    @Override
    public void onPause() {
        // Clearing the listeners stops clicks and toggle changes from reaching the presenter while
        // the fragment is paused.
        clickDatenschutzerklaerung.setOnClickListener(null);
        clickAreaNext.setOnClickListener(null);
        trackingToggle.setOnCheckedChangeListener(null);
        super.onPause();
    }

    @Override
    public void onStop() {
        FragmentActivity activity = getActivity();
        // Inside ResortActivity, the bottom bar and app bar are shown again when this screen
        // stops.
        if (activity instanceof ResortActivity) {
            ResortActivity resortActivity = (ResortActivity)activity;
            resortActivity.showBottomBar();
            resortActivity.showAppBar();
        }
        presenter.detach();
        super.onStop();
    }

    @Override
    public void closeTrackingSettings() {
        // Assumes the host is either a ResortActivity or an OnboardingActivity, since any other
        // host is cast to OnboardingActivity.
        FragmentActivity activity = getActivity();
        if (activity instanceof ResortActivity) {
            ((ResortActivity)activity).onBackPressed();
        } else {
            ((OnboardingActivity)activity).openResorts();
        }
    }

    @Override
    public void openWebview(String url, String title) {
        ((BaseActivity) getActivity()).openWebviewActivity(url, title);
    }

    /**
     * Only ever sets the spacer to visible; in other hosts it keeps the visibility set by the
     * layout.
     */
    private void handleBottomSpacer() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ResortActivity) {
            bottomSpacer.setVisibility(View.VISIBLE);
        }
    }

}
