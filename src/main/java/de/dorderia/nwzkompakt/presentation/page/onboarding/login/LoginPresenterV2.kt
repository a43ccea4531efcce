/*
 * Drives the onboarding login screen: one click handler dispatches by view id, either to view
 * callbacks or to doLogin. attach has to run before a login, because it creates the
 * CompositeSubscription that holds the request. detach unsubscribes it, which drops any result
 * still in flight. doLogin first saves the credentials to shared preferences. It then runs
 * loginFollowUseCase.login on the io scheduler and turns the response into a LoginViewModel. The
 * result goes back to the view on the main scheduler, through loginSuccess or loginFailed.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.login

import android.view.View
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.component.module.ThreadingModule
import de.dorderia.nwzkompakt.data.repository.login.LoginFollowUseCase
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository
import de.dorderia.nwzkompakt.presentation.model.LoginViewModel
import de.dorderia.nwzkompakt.presentation.page.resort.login.LoginPresenter
import rx.Observer
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

class LoginPresenterV2(
    val sharedPreferencesRepository: SharedPreferencesRepository,
    val threadingModule: ThreadingModule,
    val loginFollowUseCase: LoginFollowUseCase
) : View.OnClickListener {

    /**
     * Set by attach. Every view call goes through this nullable reference or through a local copy
     * of it.
     */
    private var mView: LoginViewV2? = null
    /**
     * Null until attach. With a null receiver, the safe-call add does not evaluate its argument,
     * so no request is subscribed.
     */
    private var compositeSubscription: CompositeSubscription? = null

    fun attach(view: LoginViewV2) {
        mView = view
        compositeSubscription = CompositeSubscription()
    }

    /**
     * RxJava's CompositeSubscription, once unsubscribed, also unsubscribes anything added later. A
     * login started after detach, without a new attach, is therefore cancelled at once.
     */
    fun detach() {
        compositeSubscription?.unsubscribe()
    }

    fun setOnboardingDone() {
        sharedPreferencesRepository.setOnboardingDone()
    }

    /**
     * Ids not listed here are ignored. The close button passes false for closeActivity.
     */
    override fun onClick(clickedView: View) {
        when (clickedView.id) {
            R.id.close_container -> {
                mView?.closeLoginFragment(false)
            }
            R.id.login_button -> doLogin()
            R.id.skip_button -> mView?.skipLoginAndStopOnboarding()
            R.id.login_link_view -> mView?.mayStartFreeTrialAndStopOnboarding()
            R.id.forget_password -> mView?.openWebUrl("https://shop.example/customer/account/forgotpassword/")
            R.id.privacy_link -> mView?.openWebUrl("https://publisher.example/datenschutz/app")
            R.id.create_account_button -> mView?.showRegistrationView()
        }
    }

    private fun doLogin() {
        val view = mView ?: return
        // Invalid input stops the login here, before anything is stored or shown.
        if (!view.isUserNameAndPasswordValid()) return

        val userEmail = view.getUserEmailText()
        val userPassword = view.getUserPasswordText()

        // The credentials are stored before the request because the success branch reads them back
        // from the preferences, not from these locals.
        sharedPreferencesRepository.putLoginUsernameSynchronously(userEmail)
        sharedPreferencesRepository.putLoginPasswordSynchronously(userPassword)

        view.hideKeyboard()
        view.showProgress()

        // The request and the map step run on the io scheduler. The Observer callbacks run on the
        // main scheduler, so every view call happens on the UI thread.
        compositeSubscription?.add(
            // hier passiert das pappen vom loginuser in den loginviewmodel, bei erfolg. ansonsten loginviewmodel(errormessage)
            loginFollowUseCase.login()
                .map { login ->
                    if (LoginPresenter.isLoginSuccessful(login)) {
                        // On success the view model gets the stored username, the stored password
                        // and a boolean subscription flag from the preferences.
                        LoginViewModel(
                            sharedPreferencesRepository.loginUsernameSynchronously,
                            sharedPreferencesRepository.loginPasswordSynchronously,
                            sharedPreferencesRepository.getBooleanSynchronously("nwz.user.issubscribed")
                        )
                    } else {
                        // The single-argument form carries the login's message as the failure.
                        LoginViewModel(login.message)
                    }
                }
                .subscribeOn(threadingModule.ioScheduler)
                .observeOn(threadingModule.mainScheduler)
                .subscribe(object : Observer<LoginViewModel> {
                    override fun onCompleted() {
                    }

                    // Exceptions thrown by the request or by the mapping end up here, and the view
                    // hears about them the same way as a rejected login.
                    override fun onError(e: Throwable) {
                        view.loginFailed()
                    }

                    override fun onNext(loginViewModel: LoginViewModel) {
                        // Success is judged only by error being null, so this check has to agree
                        // with the branch chosen by isLoginSuccessful.
                        if (loginViewModel.error == null) {
                            view.hideKeyboard()
                            view.hideProgress()
                            Timber.d("Login succeeded !!!")

                            // false marks this as a normal login, not one started from the trial
                            // link.
                            view.loginSuccess(loginViewModel, false)
                        } else {
                            view.loginFailed()
                        }

                    }
                })
        )
    }


}
