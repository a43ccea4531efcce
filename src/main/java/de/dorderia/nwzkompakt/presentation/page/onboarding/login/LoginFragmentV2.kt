/*
 * Runs a login screen that an onboarding, paywall or resort activity can host, and acts as the
 * view for a LoginPresenterV2 that receives every click. The presenter is built in onCreate,
 * attached in onStart and detached in onStop; click listeners are set in onResume and cleared in
 * onPause, so clicks reach it only while the fragment is resumed. Arguments from newInstance
 * decide whether the screen acts as an onboarding step and whether it fills in and submits
 * credentials by itself. After login, loginSuccess picks the next screen from hasAbo, the trial
 * phase reported by TrialHelper and the type of the hosting activity.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import de.dorderia.nwzkompakt.App
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.databinding.FragmentLoginV2Binding
import de.dorderia.nwzkompakt.flavor.FlavorConstants
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment
import de.dorderia.nwzkompakt.presentation.model.LoginViewModel
import de.dorderia.nwzkompakt.presentation.page.onboarding.OnboardingActivity
import de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success.SuccessType
import de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success.TrialHelper
import de.dorderia.nwzkompakt.presentation.page.onboarding.notificationV2.NotificationFragment
import de.dorderia.nwzkompakt.presentation.page.paywall.PaywallActivity
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity
import de.dorderia.nwzkompakt.util.LayoutUtils

import timber.log.Timber

/**
 * Navigation checks the host's runtime type; showRegistrationView, closeLoginFragment and
 * onTrialDataNotFound do nothing for a host of any other type.
 */
class LoginFragmentV2 : BaseFragment(), LoginViewV2 {

    companion object {

        val TAG: String = LoginFragmentV2::class.java.canonicalName

        const val ARG_OPENED_BY_ONBOARDING: String = "arg_opened_by_onboarding"
        const val ARG_AUTO_LOGIN: String = "arg_auto_login"
        const val ARG_EMAIL: String = "arg_email"
        const val ARG_PASSWORD: String = "arg_password"
        /**
         * A PaywallActivity host receives this local broadcast when it should show the login
         * success screen; the intent carries no extras.
         */
        const val SHOW_LOGIN_SUCCESS_ACTION: String = "show_login_success_action"

        /**
         * All four values are always stored, so a fragment built here always has the three keys
         * that onCreateView checks before it reads auto-login data.
         */
        fun newInstance(
            openedbyOnboarding: Boolean,
            isAutologin: Boolean,
            email: String,
            pass: String
        ): LoginFragmentV2 {
            val bundle = Bundle()
            val fragment = LoginFragmentV2()
            bundle.putBoolean(ARG_OPENED_BY_ONBOARDING, openedbyOnboarding)
            bundle.putBoolean(ARG_AUTO_LOGIN, isAutologin)
            bundle.putString(ARG_EMAIL, email)
            bundle.putString(ARG_PASSWORD, pass)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in onCreateView; the lifecycle methods below assume the view exists by the time they
     * run.
     */
    private lateinit var mBinding: FragmentLoginV2Binding
    /**
     * Built in onCreate, so it exists before any view or lifecycle callback that uses it.
     */
    private lateinit var mPresenter: LoginPresenterV2

    private var isOpenedByOnboarding: Boolean = false
    private var isAutoLogin = false
    private var autoLoginEmail = ""
    private var autoLoginPass = ""
    /**
     * Makes mayStartFreeTrialAndStopOnboarding run its flow once per instance; it is not saved, so
     * a recreated fragment starts with false again.
     */
    private var skipLoginAndStartFreeTrialDone: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // With no arguments bundle the flag stays false, and the screen behaves as a
            // non-onboarding login.
            isOpenedByOnboarding = it.getBoolean(NotificationFragment.ARG_OPENED_BY_ONBOARDING, false)
        }

        val mSharedPreferencesRepository = App.component.dataModule.sharedPreferencesRepository
        val mThreadingModule = App.component.threadingModule
        val mLoginFollowUseCase = App.component.dataModule.loginFollowUseCase
        mPresenter = LoginPresenterV2(mSharedPreferencesRepository, mThreadingModule, mLoginFollowUseCase)
    }

    override fun onResume() {
        super.onResume()
        // One presenter instance handles the clicks of all seven views.
        mBinding.loginButton.setOnClickListener(mPresenter)
        mBinding.forgetPassword.setOnClickListener(mPresenter)
        mBinding.privacyLink.setOnClickListener(mPresenter)

        mBinding.createAccountButton.setOnClickListener(mPresenter)
        mBinding.skipButton.setOnClickListener(mPresenter)

        mBinding.loginLinkView.setOnClickListener(mPresenter)
        mBinding.closeContainer.setOnClickListener(mPresenter)
        // This runs after the listeners are set because the auto-login's performClick only reaches
        // the presenter through the login button's listener.
        maybeDoAutologin()
    }

    override fun onPause() {
        // Clearing the listeners stops clicks from reaching the presenter while the fragment is
        // paused.
        mBinding.loginButton.setOnClickListener(null)
        mBinding.forgetPassword.setOnClickListener(null)
        mBinding.privacyLink.setOnClickListener(null)

        mBinding.createAccountButton.setOnClickListener(null)
        mBinding.skipButton.setOnClickListener(null)

        mBinding.loginLinkView.setOnClickListener(null)
        mBinding.closeContainer.setOnClickListener(null)
        super.onPause()

    }


    override fun onStart() {
        super.onStart()
        // Pairs with detach in onStop, so the presenter holds this view only between onStart and
        // onStop.
        mPresenter.attach(this)
    }

    override fun onStop() {
        mPresenter.detach()
        super.onStop()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        mBinding = FragmentLoginV2Binding.inflate(inflater, container, false)
        arguments?.let {
            // Auto-login data is read only when all three keys are present; otherwise the fields
            // keep false and empty strings.
            if (it.containsKey(ARG_AUTO_LOGIN) && it.containsKey(ARG_EMAIL) && it.containsKey(
                    ARG_PASSWORD
                )
            ) {
                // This runs each time the view is created; after the first submit the argument
                // reads false, so a recreated view does not log in again.
                isAutoLogin = it.getBoolean(ARG_AUTO_LOGIN)
                autoLoginEmail = it.getString(ARG_EMAIL, "")
                autoLoginPass = it.getString(ARG_PASSWORD, "")
            }
        }
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LayoutUtils.setProgressColor(mBinding.progressLayout.progressbar)
        // The progress overlay starts hidden; showProgress and hideProgress only toggle the
        // visibility of its root.
        hideProgress()

        mBinding.loginLinkView.visibility = View.GONE
        mBinding.trialBulletsGroup.visibility = View.VISIBLE

        // During onboarding the user can skip but not close; otherwise the close control is shown
        // and skip is hidden.
        if (isOpenedByOnboarding) {
            mBinding.closeContainer.visibility = View.GONE
            mBinding.skipButton.visibility = View.VISIBLE
            mBinding.skipButtonBorder.visibility = View.VISIBLE
        } else {
            mBinding.closeContainer.visibility = View.VISIBLE
            mBinding.skipButton.visibility = View.GONE
            mBinding.skipButtonBorder.visibility = View.GONE
            mBinding.loginLinkView.visibility = View.GONE
        }
    }

    private fun maybeDoAutologin() {
        if (isAutoLogin) {
            // If a layout has no EditText, setText is skipped without error, but the login click
            // below still fires.
            mBinding.emailTextinputlayout.editText?.setText(autoLoginEmail)
            mBinding.passwordTextinputlayout.editText?.setText(autoLoginPass)
            // performClick calls the presenter's listener synchronously, so it reads the fields
            // that were just filled in.
            mBinding.loginButton.performClick()
            // Cleared after the first submit, in the arguments too, so later onResume calls and
            // recreated views don't log in again.
            isAutoLogin = false
            arguments?.putBoolean(ARG_AUTO_LOGIN, false)
        }
    }

    override fun openWebUrl(url: String) {
        // Only a BaseActivity host can open the URL; otherwise the call is ignored.
        if (activity != null && activity is BaseActivity) {
            val baseActivity: BaseActivity = activity as BaseActivity
            baseActivity.openUrlInBrowser(url)
        }
    }

    override fun getUserEmailText(): String {
        // If the layout has no EditText, the safe call gives null and toString turns it into the
        // text "null".
        return mBinding.emailTextinputlayout.editText?.editableText.toString()
    }

    override fun getUserPasswordText(): String {
        return mBinding.passwordTextinputlayout.editText?.editableText.toString()
    }

    /**
     * Both fields are always checked, so both errors can show at once; trimming characters up to a
     * space makes an input of "   " count as empty, and setting the error to an empty string
     * clears it.
     */
    override fun isUserNameAndPasswordValid(): Boolean {
        var valid = true
        val emailEditText = mBinding.emailTextinputlayout.editText
        val passwordEditText = mBinding.passwordTextinputlayout.editText

        if (emailEditText == null || emailEditText.editableText.toString().trim { it <= ' ' }.isEmpty()) {
            mBinding.emailTextinputlayout.error = getString(R.string.login_v2_empty_username)
            valid = false
        } else {
            mBinding.emailTextinputlayout.error = ""
        }

        if (passwordEditText == null || passwordEditText.editableText.toString().trim { it <= ' ' }.isEmpty()) {
            mBinding.passwordTextinputlayout.error = getString(R.string.login_v2_empty_password)
            valid = false
        } else {
            mBinding.passwordTextinputlayout.error = ""
        }

        return valid
    }


    override fun showRegistrationView() {
        // Only ResortActivity is told whether the screen came from onboarding; the other two hosts
        // open sign-up without it.
        when (val activity = activity) {
            is OnboardingActivity -> {
                activity.openSignUpFragment()
            }

            is PaywallActivity -> {
                activity.openSignUpFragment()
            }

            is ResortActivity -> {
                activity.openSignUpFragment(isOpenedByOnboarding)
            }
        }
    }

    override fun showProgress() {
        mBinding.progressLayout.root.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        mBinding.progressLayout.root.visibility = View.GONE
    }

    override fun hideKeyboard() {
        LayoutUtils.hideSoftwareKeyboard(activity)
    }

    /**
     * The keyboard and overlay are hidden before the toast so the message is not covered.
     */
    override fun loginFailed() {
        hideKeyboard()
        hideProgress()
        Toast.makeText(context, getString(R.string.login_failed), Toast.LENGTH_SHORT).show()
    }


    override fun loginSuccess(loginViewModel: LoginViewModel, calledByTrialLink: Boolean) {
        // The login state is published first, whatever branch follows.
        App.component.dataModule.observerRepository.subjectLoginState(true)
        // Not onboarding with hasAbo closes the host activity; onboarding with hasAbo opens the
        // ABO success screen; without hasAbo, both cases go to the trial check.
        if (!this.isOpenedByOnboarding) {
            if (!loginViewModel.hasAbo) {
                checkTrialStatusAndHandleStatus(calledByTrialLink)
            } else {
                closeLoginFragment(closeActivity = true)
            }
        } else {
            if (loginViewModel.hasAbo) {
                Timber.d("User Has Abo. Show Success with Abo.")
                // When the fragment is detached, also is skipped and nothing opens.
                activity?.also {
                    (it as OnboardingActivity).openOnboardingLoginSuccessFragment(
                        SuccessType.ABO,
                        this.isOpenedByOnboarding
                    )
                }
            } else {
                checkTrialStatusAndHandleStatus(calledByTrialLink)
            }
        }
    }

    private fun checkTrialStatusAndHandleStatus(
        calledByTrialLink: Boolean
    ) {
        Timber.d("User Has No Abo. Show Success without Abo.")
        // The result comes back through the listener; each navigation path it takes posts to the
        // main looper before it touches the activity. ACTIVE and EXPIRED lead to the same step,
        // and other phases do nothing.
        TrialHelper.isUserTrialActivated(object : TrialHelper.TrialHelperListener {
            override fun isUserTrialActivatedCompletion(phase: TrialHelper.TrialPhase) {
                when (phase) {
                    TrialHelper.TrialPhase.NOT_FOUND -> {
                        onTrialDataNotFound(calledByTrialLink)
                    }

                    TrialHelper.TrialPhase.ACTIVE -> {
                        if (!this@LoginFragmentV2.isOpenedByOnboarding) {
                            closeLoginFragment(true)
                        } else {
                            stopOnboardingAndOpenRessort()
                        }
                    }

                    TrialHelper.TrialPhase.EXPIRED -> {
                        if (!this@LoginFragmentV2.isOpenedByOnboarding) {
                            closeLoginFragment(true)
                        } else {
                            stopOnboardingAndOpenRessort()
                        }
                    }

                    else -> {
                    }
                }
            }

            override fun onTrialStartedCompletion(value: Boolean) {
            }
        })
    }

    private fun onTrialDataNotFound(calledByTrialLink: Boolean) {
        // For example, calledByTrialLink true during onboarding gives NO_ABO_FROM_TRIAL_LINK;
        // outside onboarding the flavor constant replaces the type, whatever the link flag is.
        var type: SuccessType = SuccessType.NO_ABO
        if (calledByTrialLink) {
            type = SuccessType.NO_ABO_FROM_TRIAL_LINK
        }
        if (!this.isOpenedByOnboarding) {
            type = FlavorConstants.LOGIN_SUCCESS_SCREEN_AFTER_ONBOARDING
        }

        // activity is read when the posted block runs, so if the fragment has been detached by
        // then, no branch matches and nothing happens.
        Handler(Looper.getMainLooper()).post {
            when (val activity = activity) {
                is OnboardingActivity -> {
                    activity.openOnboardingLoginSuccessFragment(
                        type,
                        this.isOpenedByOnboarding
                    )
                }

                is ResortActivity -> {
                    activity.openOnboardingLoginSuccessFragment(type, this.isOpenedByOnboarding)
                }

                is PaywallActivity -> {
                    // The paywall host opens its own success screen when it receives this
                    // broadcast, so no type is passed.
                    LocalBroadcastManager.getInstance(requireContext())
                        .sendBroadcast(Intent(SHOW_LOGIN_SUCCESS_ACTION))
                }
            }
        }
    }

    private fun stopOnboardingAndOpenRessort() {
        Handler(Looper.getMainLooper()).post(Runnable {
            // With no activity the block returns before onboarding is marked done.
            val onboardingActivity = activity as OnboardingActivity?
            if (onboardingActivity == null) return@Runnable
            // Onboarding is marked done before the resorts open.
            mPresenter.setOnboardingDone()
            onboardingActivity.openResorts()
        })
    }

    private fun onTrialDataFoundAndActive() {
        Handler(Looper.getMainLooper()).post(Runnable {
            val onboardingActivity = activity as OnboardingActivity?
            if (onboardingActivity == null) return@Runnable
            mPresenter.setOnboardingDone()
            onboardingActivity.openResorts()
        })
    }

    /**
     * This uses the same branching as the ACTIVE and EXPIRED trial phases, but with no login and
     * no trial check.
     */
    override fun skipLoginAndStopOnboarding() {
        if (!this.isOpenedByOnboarding) {
            closeLoginFragment(true)
        } else {
            stopOnboardingAndOpenRessort()
        }
    }

    override fun mayStartFreeTrialAndStopOnboarding() {
        // Repeat calls, such as double taps, return here.
        if (skipLoginAndStartFreeTrialDone) {
            return
        }
        skipLoginAndStartFreeTrialDone = true

        // The model is built from empty strings and false and passed with calledByTrialLink true;
        // what loginSuccess does next depends on its hasAbo.
        val loginViewModel = LoginViewModel("", "", false)
        loginSuccess(loginViewModel, true)

    }

    /**
     * Only a PaywallActivity host gets closeActivity; a ResortActivity host closes the login
     * screen without it.
     */
    override fun closeLoginFragment(closeActivity: Boolean) {
        Handler(Looper.getMainLooper()).post {
            if (activity is ResortActivity) {
                val resortActivity = activity as ResortActivity
                resortActivity.closeLoginV2Fragment()
            } else if (activity is PaywallActivity) {
                val paywallActivity = activity as PaywallActivity
                paywallActivity.closeLoginV2Fragment(closeActivity)
            }
        }
    }
}
