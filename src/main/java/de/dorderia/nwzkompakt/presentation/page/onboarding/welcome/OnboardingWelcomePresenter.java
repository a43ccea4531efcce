/*
 * Forwards one button's click to the attached view; attach and detach bound the time in which a
 * click can act.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.welcome;

import android.view.View;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.mvp.Presenter;

/**
 * Handles the welcome page's button: it leads on to the region selection.
 */
class OnboardingWelcomePresenter implements Presenter<OnboardingWelcomeView>, View.OnClickListener {

	private OnboardingWelcomeView view;

	@Override
	public void attach(OnboardingWelcomeView view) {
		this.view = view;
	}

	@Override
	public void detach() {
		view = null;
	}

	@Override
	public void onClick(View v) {
		// Both checks matter: clicks on other ids are ignored, and a click after detach finds view
		// null and does nothing.
		if (v.getId() == R.id.onboarding_0_button && view != null) {
			view.openRegionSelectionPage();
		}
	}
}
