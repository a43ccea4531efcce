package de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success

import android.view.View

import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository

/**
 * Handles Finish taps. A new instance is created in each onCreate, so its state does not survive
 * recreation.
 */
class LoginSuccessPresenter(
    val sharedPreferencesRepository: SharedPreferencesRepository,
    val hasAbo: Boolean,
    private val fourteenDaysTrial: Boolean
) : View.OnClickListener {


    /**
     * Set once, so only the first trial-variant tap shows the alert.
     */
    private var trialInfoAlertShown = false

    /**
     * View reference, set in attach() and cleared in detach().
     */
    private var mView: LoginSuccessView? = null

    /**
     * Lifecycle.State: STARTED
     */
    fun attach(loginSuccessView: LoginSuccessView) {
        mView = loginSuccessView
    }

    /**
     * Lifecycle.State: CREATED
     */
    fun detach() {
        mView = null
    }

    fun setOnboardingDone() {
        sharedPreferencesRepository.setOnboardingDone()
    }

    /**
     * Lifecycle.State: STARTED
     */
    override fun onClick(clickedView: View) {
        // Ignores other views and taps while no view is attached.
        if (clickedView.id == R.id.finish_button && mView != null) {

            // The trial variant needs two taps: the first shows the alert, the second finishes.
            if (fourteenDaysTrial) {

                // Finish button got clicked for the Free Trial
                if (trialInfoAlertShown) {
                    // Close the LoginSuccessFragment
                    mView?.onFinished()

                } else {
                    // Show the Trial Alert
                    trialInfoAlertShown = true
                    mView?.showTrialInfoAlert()
                }
            } else {

                mView?.onFinished()
            }
        }
    }
}
