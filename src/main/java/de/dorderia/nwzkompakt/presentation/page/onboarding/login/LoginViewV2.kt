/*
 * Contract that the onboarding login screen implements for LoginPresenterV2: access to the input
 * fields, keyboard and progress state, login results and navigation.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.login

import de.dorderia.nwzkompakt.presentation.model.LoginViewModel

/**
 * nur declarationen
 */
interface LoginViewV2 {

    fun hideKeyboard()
    /**
     * doLogin checks this first. False stops the login before the credentials are read or stored.
     */
    fun isUserNameAndPasswordValid(): Boolean
    fun getUserEmailText(): String
    fun getUserPasswordText(): String
    fun showProgress()
    fun hideProgress()
    fun loginSuccess(loginViewModel: LoginViewModel, calledByTrialLink: Boolean)
    fun loginFailed()
    fun closeLoginFragment(closeActivity: Boolean)
    fun skipLoginAndStopOnboarding()
    fun mayStartFreeTrialAndStopOnboarding()
    fun openWebUrl(url: String)
    fun showRegistrationView()
}
