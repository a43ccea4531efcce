/*
 * The two calls the tracking presenter makes on its page: close it, or open a link in a web view
 * under a title.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.tracking;

/**
 * What OnboardingTrackingPresenter asks of the tracking page.
 */
interface OnboardingTrackingView {

    void closeTrackingSettings();

    void openWebview(String url, String title);
}
