/*
 * Turns clicks and toggle changes from the tracking screen into preference writes and view
 * callbacks. attach stores the view, and detach leaves it in place.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.tracking;

import android.view.View;
import android.widget.CompoundButton;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.presentation.mvp.Presenter;

import timber.log.Timber;

class OnboardingTrackingPresenter implements Presenter<OnboardingTrackingView>, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private final SharedPreferencesRepository sharedPreferencesRepository;

	private OnboardingTrackingView view;

	OnboardingTrackingPresenter(SharedPreferencesRepository sharedPreferencesRepository) {
		this.sharedPreferencesRepository = sharedPreferencesRepository;
	}

	@Override
	public void attach(OnboardingTrackingView view) {
		this.view = view;
	}

	@Override
	public void detach() {}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; views with other ids are ignored.
		switch (v.getId()) {
			case R.id.onboarding_2_button:
				goToNextPage();
				break;
			case R.id.onboarding_2_datenschutzerklaerung:
				this.view.openWebview("https://www.news-publisher.example/datenschutz/app", "Datenschutz");
				break;
			default:
				break;
		}
	}

	private void goToNextPage() {
		// Onboarding is marked done before the view closes, so the flag is saved whichever way the
		// screen is left.
		sharedPreferencesRepository.setOnboardingDone();
		view.closeTrackingSettings();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			Timber.d("The toggle is Enabled");
		}else {
			Timber.d("The toggle is Disabled");
		}

		// Each toggle change is saved at once, with no confirmation step.
		sharedPreferencesRepository.setTrackingActivated(isChecked);
	}
}
