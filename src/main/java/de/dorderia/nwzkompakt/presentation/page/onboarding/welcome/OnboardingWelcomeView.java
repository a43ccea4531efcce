/*
 * The one call the welcome presenter makes on its page.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.welcome;

/**
 * What OnboardingWelcomePresenter asks of the welcome page.
 */
interface OnboardingWelcomeView {

    void openRegionSelectionPage();
}
