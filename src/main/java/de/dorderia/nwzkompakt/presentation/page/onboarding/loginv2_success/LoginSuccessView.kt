/*
 * Two calls the presenter makes: show the trial info, or finish.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success

/**
 * What LoginSuccessPresenter asks of its screen.
 */
interface LoginSuccessView {
    fun showTrialInfoAlert()
    fun onFinished()
}
