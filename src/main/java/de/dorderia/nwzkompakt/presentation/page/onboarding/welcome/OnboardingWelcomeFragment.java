/*
 * First onboarding screen, showing a scrollable info text and a single next button. The button's
 * clicks go to a presenter, which calls openRegionSelectionPage to move the host onboarding
 * activity on. The presenter is created in onCreate, attached in onStart and detached in onStop.
 * The click listener exists only between onResume and onPause, so taps are ignored outside the
 * resumed state.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.welcome;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;
import de.dorderia.nwzkompakt.presentation.lib.ui.CustomTextView;
import de.dorderia.nwzkompakt.presentation.page.onboarding.OnboardingActivity;

public class OnboardingWelcomeFragment extends BaseFragment implements OnboardingWelcomeView {

	@SuppressWarnings("unused")
	public static final String TAG = OnboardingWelcomeFragment.class.getName();

	public static OnboardingWelcomeFragment newInstance() {
		return new OnboardingWelcomeFragment();
	}

	private OnboardingWelcomePresenter presenter;

	private CustomTextView cviewNext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new OnboardingWelcomePresenter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_onboarding_new_welcome, container, false);

		cviewNext = layout.findViewById(R.id.onboarding_0_button);

		TextView infotext = layout.findViewById(R.id.infotext);
		// ScrollingMovementMethod lets the info text scroll inside its own bounds when it is
		// longer than the view.
		infotext.setMovementMethod(new ScrollingMovementMethod());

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
		cviewNext.setOnClickListener(presenter);
	}

	@Override
	public void onPause() {
		cviewNext.setOnClickListener(null);
        super.onPause();
	}

	@Override
	public void onStop() {
		presenter.detach();
        super.onStop();
	}

	@Override
	public void openRegionSelectionPage() {
		FragmentActivity activity = getActivity();
		// Skips navigation when the fragment is no longer attached; a non-null host is cast to
		// OnboardingActivity, so it must be one.
		if (activity != null) {
			((OnboardingActivity) activity).openOnboardingRegionSelectionFragment();
		}
	}
}
