/*
 * Shows the screen that follows a successful login, choosing its text block and image from boolean
 * flags that newInstance packs into the arguments and onCreate reads back. The finish button is
 * wired to LoginSuccessPresenter only between onResume and onPause. The presenter holds this view
 * only between onStart and onStop and calls back showTrialInfoAlert or onFinished. onFinished
 * either marks onboarding done and opens resorts through OnboardingActivity, or asks TrialHelper
 * for the trial phase and may start a trial. The trial paths end in a non-cancelable dialog whose
 * button finishes onboarding or closes the screen through the host activity. Most of this work is
 * posted to the main looper, so it runs on the UI thread whichever thread the call came from.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import de.dorderia.nwzkompakt.App
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.databinding.FragmentLoginSuccessBinding
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment
import de.dorderia.nwzkompakt.presentation.page.onboarding.OnboardingActivity
import de.dorderia.nwzkompakt.presentation.page.paywall.PaywallActivity
import de.dorderia.nwzkompakt.presentation.page.resort.ResortActivity

import timber.log.Timber

class LoginSuccessFragment : BaseFragment(), LoginSuccessView {


    /**
     * Created in onCreate. Being lateinit, any access before onCreate throws.
     */
    private lateinit var mPresenter: LoginSuccessPresenter

    private lateinit var mBinding: FragmentLoginSuccessBinding

    /**
     * These flags mirror the arguments written by newInstance. onViewCreated tests hasAbo, then
     * fourteendays, then noAboFromTrialLink, and falls back to the no-subscription layout.
     */
    private var hasAbo: Boolean = false

    private var fourteendays: Boolean = false

    private var noAbo: Boolean = false

    private var noAboFromTrialLink: Boolean = false

    /**
     * Stops startTrial from sending a second TrialHelper request while one is pending. The
     * completion callback resets it whether or not the start succeeded.
     */
    private var trialStartProcessStarted: Boolean = false

    /**
     * Decides whether finishing goes straight through OnboardingActivity or first through the
     * trial checks.
     */
    private var isOpenedByOnboarding: Boolean = false

    /**
     * Kept only so onDestroyView can dismiss a dialog still showing when the view goes away.
     */
    private var trialDialog: AlertDialog? = null


    companion object {

        /**
         * canonicalName is null for local and anonymous classes, hence the nullable type.
         */
        val TAG: String? = LoginSuccessFragment::class.java.canonicalName
        const val HAS_ABO = "has_abo_argument"
        const val FOURTEEN_DAYS_TRIAL = "fourteen_days_trial_argument"
        const val NO_ABO = "no_abo_argument"
        const val NO_ABO_FROM_TRIAL_LINK = "no_abo_from_trial_link_argument"
        const val ARG_OPENED_BY_ONBOARDING = "opened_by_onboarding_argument"


        /**
         * For example, FOURTEEN_DAYS_TRIAL writes HAS_ABO=false, NO_ABO=false and
         * FOURTEEN_DAYS_TRIAL=true but never writes NO_ABO_FROM_TRIAL_LINK. That key then reads as
         * false, because Bundle.getBoolean defaults to false for a missing key.
         */
        fun newInstance(successType: SuccessType, openedbyOnboarding: Boolean): LoginSuccessFragment {

            val args = Bundle().apply {
                putBoolean(
                    ARG_OPENED_BY_ONBOARDING,
                    openedbyOnboarding
                )
            }
            val fragment = LoginSuccessFragment()

            // A successType matched by no branch leaves all four flags unwritten. Each then reads
            // as false, so onViewCreated shows the fallback layout.
            when(successType) {

                SuccessType.NO_ABO_FROM_TRIAL_LINK -> {

                    args.putBoolean(HAS_ABO, false)
                    args.putBoolean(NO_ABO, false)
                    args.putBoolean(NO_ABO_FROM_TRIAL_LINK, true)
                    args.putBoolean(FOURTEEN_DAYS_TRIAL, false)
                }

                SuccessType.FOURTEEN_DAYS_TRIAL -> {

                    args.putBoolean(HAS_ABO, false)
                    args.putBoolean(NO_ABO, false)
                    args.putBoolean(FOURTEEN_DAYS_TRIAL, true)
                }

                SuccessType.NO_ABO -> {

                    args.putBoolean(HAS_ABO, false)
                    args.putBoolean(NO_ABO, true)
                    args.putBoolean(FOURTEEN_DAYS_TRIAL, false)
                }

                SuccessType.ABO -> {

                    args.putBoolean(HAS_ABO, true)
                    args.putBoolean(NO_ABO, false)
                    args.putBoolean(FOURTEEN_DAYS_TRIAL, false)
                }

                else -> {}
            }


            fragment.arguments = args
            return fragment
        }
    }




    /**
     * Lifecycle.State: CREATED
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getBoolean already yields false for a missing key; the elvis operator only covers
        // arguments being null.
        hasAbo = arguments?.getBoolean(HAS_ABO) ?: false
        fourteendays = arguments?.getBoolean(FOURTEEN_DAYS_TRIAL) ?: false
        noAbo = arguments?.getBoolean(NO_ABO) ?: false
        isOpenedByOnboarding =
            arguments?.getBoolean(ARG_OPENED_BY_ONBOARDING) ?: false
        noAboFromTrialLink =
            arguments?.getBoolean(NO_ABO_FROM_TRIAL_LINK) ?: false

        val sharedPreferencesRepository =
            App.getComponent().dataModule.sharedPreferencesRepository
        // The presenter receives only hasAbo and fourteendays. With fourteendays set, the first
        // finish click shows the trial alert, and only a later click reaches onFinished.
        mPresenter = LoginSuccessPresenter(sharedPreferencesRepository, hasAbo, fourteendays)

    }

    /**
     * Lifecycle.State: CREATED
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mBinding = FragmentLoginSuccessBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    /**
     * Lifecycle.State: CREATED
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var imgDrawable: Drawable? = null

        // Exactly one of the three info views ends up visible. If several flags were true, the
        // earliest branch would win.
        if (hasAbo) {

            mBinding.infoWithoutAbo.visibility = View.GONE
            mBinding.infoWithAbo.visibility = View.VISIBLE
            mBinding.infoTrialPeriod.visibility = View.GONE
            imgDrawable = AppCompatResources.getDrawable(mBinding.successImage.context, R.drawable.login_success)

        } else if (fourteendays) {

            mBinding.infoWithoutAbo.visibility = View.GONE
            mBinding.infoWithAbo.visibility = View.GONE
            mBinding.infoTrialPeriod.visibility = View.VISIBLE
            imgDrawable = AppCompatResources.getDrawable(mBinding.successImage.context, R.drawable.login_success_trial)
            // In the trial case the dialog appears as soon as the view is built, before any button
            // click.
            showTrialDialogue()

        } else if (noAboFromTrialLink) {

            mBinding.infoWithoutAbo.visibility = View.GONE
            mBinding.infoWithAbo.visibility = View.GONE
            mBinding.infoTrialPeriod.visibility = View.VISIBLE
            imgDrawable = AppCompatResources.getDrawable(mBinding.successImage.context, R.drawable.login_success_trial)

        } else {

            mBinding.infoWithoutAbo.visibility = View.VISIBLE
            mBinding.infoWithAbo.visibility = View.GONE
            mBinding.infoTrialPeriod.visibility = View.GONE
            imgDrawable = AppCompatResources.getDrawable(mBinding.successImage.context, R.drawable.login_success)
        }

        // getDrawable may return null, in which case the image from the layout stays as it is.
        if (imgDrawable != null) {
            mBinding.successImage.setImageDrawable(imgDrawable)
        }
    }


    override fun onDestroyView() {
        // Dismissed before the view hierarchy is torn down, so the dialog does not outlive the
        // fragment's window.
        trialDialog?.dismiss()
        super.onDestroyView()
    }


    private fun closeLoginSuccessFragment(closeActivity: Boolean) {

        // The host is read when the posted block runs. If the fragment has been detached, activity
        // is null, neither type check matches, and nothing happens.
        Handler(Looper.getMainLooper()).post {

            if (activity is ResortActivity) {

                val resortActivity = activity as ResortActivity
                resortActivity.closeLoginSuccessFragmentAfterOnboarding()

            } else if (activity is PaywallActivity) {

                val paywallActivity = activity as PaywallActivity
                // Only the PaywallActivity path uses closeActivity; ResortActivity closes the
                // fragment the same way every time.
                paywallActivity.closeLoginV2Fragment(closeActivity)
            }
        }
    }


    private fun showTrialDialogue() {

        Timber.d("showTrialDialogue called.")

        // Built with a custom bold title view and setCancelable(false), so the positive button is
        // the only way out. The padding and text-size values are raw numbers set directly on the
        // view.
        val alertDialog: AlertDialog =
            AlertDialog.Builder(
                requireContext()).setCustomTitle(
                TextView(requireContext()).apply {
                    text = getString(R.string.onboarding__trial_alert_title)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
                    textSize = 20f
                    setPadding(45, 30, 0, 0)
                    gravity = Gravity.CENTER_HORIZONTAL
                    setTypeface(null, Typeface.BOLD)
                }
            )
                .setMessage(R.string.onboarding__trial_alert_message)
                .setPositiveButton(R.string.onboarding__trial_alert_button) { _, _ ->
                    if (isOpenedByOnboarding) {
                        // Inside onboarding, the button marks onboarding done and opens resorts.
                        // Otherwise it asks the host activity to close, passing true.
                        openRessortAndFinishOnboarding()
                    } else {
                        closeLoginSuccessFragment(true)
                    }
                }
                .setCancelable(false)
                .create()

        // The dialog is shown before the button and message views are looked up, because
        // AlertDialog creates those views only when it is shown; earlier lookups return null.
        alertDialog.show()
        trialDialog = alertDialog
        // The transparent background is set first and then replaced by the rounded-corner
        // drawable.
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.dialog_rounded_corners))

        // Change Positive Button text color
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))

        val textView = alertDialog.findViewById<TextView>(android.R.id.message)
        textView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        // TextView.setLineHeight exists only from API 28, so older devices keep their default
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView?.lineHeight = 45
        }
    }

    /**
     * Lifecycle.State: STARTED
     */
    override fun onStart() {
        super.onStart()
        // Between onStart and onStop the presenter has a view to call back. Outside that window,
        // its onClick does nothing.
        mPresenter.attach(this)
    }

    /**
     * Lifecycle.State: CREATED
     */
    override fun onStop() {
        mPresenter.detach()
        super.onStop()
    }

    /**
     * Lifecycle.State: RESUMED
     */
    override fun onResume() {
        super.onResume()
        // Clicks reach the presenter only while the fragment is resumed, because onPause removes
        // the listener.
        mBinding.finishButton.setOnClickListener(mPresenter)
    }

    /**
     * Lifecycle.State: STARTED
     */
    override fun onPause() {
        mBinding.finishButton.setOnClickListener(null)
        super.onPause()
    }

    override fun showTrialInfoAlert() {

        // Posting defers the dialog to the main thread, even when this is reached from a
        // TrialHelper callback.
        Handler(Looper.getMainLooper()).post(
            Runnable {
                showTrialDialogue()
            }
        )
    }

    override fun onFinished() {

        Timber.d("onFinished Button clicked.")

        // When not opened by onboarding, the check runs with true. noAbo and noAboFromTrialLink
        // run it with false. Any other onboarding case skips the trial check and finishes
        // onboarding directly.
        if (!isOpenedByOnboarding) {

            // Check if already Trial is running..
            checkTrialStatusAfterOnboarding(true)

        } else if (noAbo) {

            // Check if already Trial is running..
            checkTrialStatusAfterOnboarding(false)

        } else if (noAboFromTrialLink) {

            // Check if already Trial is running..
            checkTrialStatusAfterOnboarding(false)

        } else {
            openRessortAndFinishOnboarding()
        }
    }

    internal fun openRessortAndFinishOnboarding() {

        Handler(Looper.getMainLooper()).post(
            Runnable {
                // Saves the onboarding-done flag before switching screens. The host must be an
                // OnboardingActivity or null; with null, the safe call skips openResorts.
                mPresenter.setOnboardingDone()
                (activity as OnboardingActivity?)?.openResorts()
            }
        )
    }


    private fun checkTrialStatusAfterOnboarding(afterOnboarding: Boolean) {

        // NOT_FOUND starts a trial in both modes. ACTIVE shows the trial alert, directly with true
        // or through doPostStartTrial with false. EXPIRED finishes onboarding only with false;
        // with true, nothing follows.
        TrialHelper.isUserTrialActivated(object:  TrialHelper.TrialHelperListener {

            override fun isUserTrialActivatedCompletion(phase: TrialHelper.TrialPhase) {

                if (phase == TrialHelper.TrialPhase.NOT_FOUND) {

                    // Start Trial
                    if (afterOnboarding) {
                        startTrial()
                    } else {
                        startTrial()
                    }

                } else if (phase == TrialHelper.TrialPhase.ACTIVE) {

                    if (afterOnboarding) {
                        showTrialInfoAlert()
                    } else {
                        // Trial is running already
                        doPostStartTrial()
                    }

                } else if (phase == TrialHelper.TrialPhase.EXPIRED) {

                    if (!afterOnboarding) {
                        openRessortAndFinishOnboarding()
                    }

                }
            }

            override fun onTrialStartedCompletion(value: Boolean) {

                // Do nothing..
            }
        })
    }

    internal fun startTrial() {

        // A repeated call while a start is pending returns here without touching TrialHelper.
        if (trialStartProcessStarted) return

        trialStartProcessStarted = true

        val sharedPreferencesRepository =
            App.getComponent().dataModule.sharedPreferencesRepository

        TrialHelper.setTrialStarted(sharedPreferencesRepository, object:  TrialHelper.TrialHelperListener {

            override fun onTrialStartedCompletion(value: Boolean) {

                // Posted so that the flag reset and any toast happen on the main thread.
                Handler(Looper.getMainLooper()).post(
                    Runnable {
                        if (value) {

                            // Trial started successfully
                            doPostStartTrial()
                            // Cleared after success too, so a later flow can start a trial again.
                            trialStartProcessStarted = false

                        } else {

                            // Trial was not started.
                            trialStartProcessStarted = false

                            // Shows a short error toast; the user stays on this screen and can
                            // press finish again.
                            Toast.makeText(
                                requireContext(),
                                "Fehler: Die kostenlose Free Trial kann nicht gestartet werden..",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                )
            }

            override fun isUserTrialActivatedCompletion(phase: TrialHelper.TrialPhase) {}
        })
    }


    internal fun doPostStartTrial() {

        Handler(Looper.getMainLooper()).post(
            Runnable {
                // Each branch ends in showTrialInfoAlert. After a new or already active trial, the
                // user therefore always reaches the trial dialog, whose button decides how the
                // screen closes.
                if (!isOpenedByOnboarding) {

                    showTrialInfoAlert()

                } else if (noAboFromTrialLink) {

                    showTrialInfoAlert()

                } else {

                    showTrialInfoAlert()
                }
            }
        )
    }

}
