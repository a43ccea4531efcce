/*
 * Tracks a fourteen-day trial keyed by device id, stored remotely through FireBaseDB and mirrored
 * locally in a shared-preferences flag. Starting a trial writes the current time remotely and sets
 * the flag. Checking fetches the stored start time, adds 14 days and compares the result with now
 * to report a TrialPhase. On app start the check runs either when forced or for a logged-in,
 * unsubscribed user whose local flag is still true, and its result overwrites the flag. All
 * results arrive through callbacks, so nothing is updated yet when these methods return.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success

import de.dorderia.nwzkompakt.data.firebase_realtime_db.FireBaseDB
import de.dorderia.nwzkompakt.data.firebase_realtime_db.Function
import de.dorderia.nwzkompakt.data.firebase_realtime_db.TrialStatus
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository
import de.dorderia.nwzkompakt.util.Utils
import java.util.Date
import timber.log.Timber

object TrialHelper {
    /**
     * Result of comparing the remote start time plus 14 days with the current time.
     */
    enum class TrialPhase {
        NOT_FOUND,
        EXPIRED,
        ACTIVE
    }

    /**
     * Receives the phase from isUserTrialActivated and the success flag from setTrialStarted.
     */
    interface TrialHelperListener {
        fun isUserTrialActivatedCompletion(phase: TrialPhase)
        fun onTrialStartedCompletion(value: Boolean)
    }

    interface TrialHelperInfoListener {
        fun onInfoReady(trialInfo: String)
    }

    /**
     * With forceCheck set, every local guard below is skipped and the remote check always runs.
     */
    fun updateTrialStatusOnAppStart(
        forceCheck: Boolean,
        sharedPreferencesRepository: SharedPreferencesRepository
    ) {
        if (forceCheck) {
            Timber.d("doUpdateTrialStatusOnAppStart called by force")
            doUpdateTrialStatusOnAppStart(sharedPreferencesRepository)
            return
        }

        val userID =
            sharedPreferencesRepository.getStringSynchronously("nwz.user.id")
        val isUserSubscribed =
            sharedPreferencesRepository.getBooleanSynchronously("nwz.user.issubscribed")

        // If the trial key was never stored, this stays false and the remote check is skipped.
        var didTrialStart = false
        if (sharedPreferencesRepository.containsKey("nwz.user.fourteen.days.trial.active")!!)
            didTrialStart =
                    sharedPreferencesRepository.isFourteenDaysTrialActive

        // The sentinel string stands for a missing user id, meaning nobody is logged in.
        if (userID == "nwz.shared.preferences.keyNotFound" || isUserSubscribed) {
            Timber.d("No need to check the trial status as user is either not logged in or has a ABO")
            return
        }

        // Only a trial still marked active locally is re-checked, so once the flag turns false it
        // stays false unless a forced check or setTrialStarted sets it again.
        if (didTrialStart) {
            doUpdateTrialStatusOnAppStart(sharedPreferencesRepository)
        } else {
            Timber.d("No need to check as the trial is already expired.")
        }
    }

    /**
     * The remote phase is written back to the flag: ACTIVE maps to true, while EXPIRED and
     * NOT_FOUND both map to false.
     */
    private fun doUpdateTrialStatusOnAppStart(sharedPreferencesRepository: SharedPreferencesRepository) {
        isUserTrialActivated(object : TrialHelperListener {
            override fun onTrialStartedCompletion(value: Boolean) {
                Timber.d("Trial Status %s updated", value)
                sharedPreferencesRepository.setFourteenDaysTrialActive(value)
            }

            override fun isUserTrialActivatedCompletion(phase: TrialPhase) {
                Timber.d("Trial Status phase %s", phase)
                when (phase) {
                    TrialPhase.EXPIRED, TrialPhase.NOT_FOUND -> sharedPreferencesRepository.setFourteenDaysTrialActive(
                        false
                    )

                    TrialPhase.ACTIVE -> sharedPreferencesRepository.setFourteenDaysTrialActive(
                        true
                    )
                }
            }
        })
    }

    /**
     * Any non-null TrialStatus counts as success, even when its start time cannot be parsed. The
     * flag is set before the listener is notified, so the listener already sees it as true.
     */
    fun setTrialStarted(sharedPreferencesRepository: SharedPreferencesRepository, listener: TrialHelperListener) {
        val deviceId = Utils.getDeviceId()
        FireBaseDB.addTrialStatus(deviceId, Utils.getCurrentDateTime(),
            object : Function {
                override fun apply(value: TrialStatus?) {
                    if (value != null) {
                        val startedOn = Utils.getDatefromString(value.startTime)
                        startedOn?.let {
                            // The end date is only logged here; the expiry rule itself is applied
                            // in isUserTrialActivated.
                            val finalDate = Utils.addDaysToDate(it, 14)
                            val msg = "Trial Started on %s and ends on %s"
                            Timber.d(msg, value.startTime, finalDate.toString())
                        }
                        sharedPreferencesRepository.setFourteenDaysTrialActive(true)
                        listener.onTrialStartedCompletion(true)
                    } else {
                        Timber.e("Failed to start the 14 days Trial.")
                        listener.onTrialStartedCompletion(false)
                    }
                }
            })
    }

    /**
     * Builds a readable report that always begins with the device id. A parsable start time adds
     * the start and completion lines. A missing start time, or one that cannot be parsed, adds "No
     * Trial Data found."; an unparsable one still leaves its "Started Time" line above that
     * message.
     */
    fun getTrialInfo(listener: TrialHelperInfoListener) {
        val deviceId = Utils.getDeviceId()
        var outPut = ""
        outPut += "Device Id: $deviceId"
        FireBaseDB.getTrialStatus(deviceId!!, object : Function {
            override fun apply(value: TrialStatus?) {
                var success = false
                if (value != null && value.startTime != null) {
                    outPut += "\nStarted Time: " + value.startTime
                    value.startTime?.let {
                        val startedOn = Utils.getDatefromString(it)
                        startedOn?.let { date ->
                            val trialCompletionDate = Utils.addDaysToDate(date, 14)
                            outPut += "\nTrial Completion: " + Utils.getDateInString(trialCompletionDate)
                            success = true
                        }
                    }
                }
                if (!success) outPut += "\nNo Trial Data found."
                listener.onInfoReady(outPut)
            }
        })
    }

    /**
     * Reports exactly one phase per fetch. A null status or null start time gives NOT_FOUND, and
     * an unparsable start time gives EXPIRED.
     */
    fun isUserTrialActivated(listener: TrialHelperListener) {
        val deviceId = Utils.getDeviceId()
        FireBaseDB.getTrialStatus(deviceId, object : Function {
            override fun apply(value: TrialStatus?) {
                value?.startTime?.let {
                    val trialStartedDate = Utils.getDatefromString(it)
                    trialStartedDate?.let { date ->
                        Timber.d("trialStartedDate %s", date)
                        val trialComparisondDate = Utils.addDaysToDate(date, 14)
                        // Only an end date strictly before now counts as expired, so an end date
                        // equal to now still reports ACTIVE.
                        if (trialComparisondDate < Date()) {
                            Timber.d("The trialComparisondDate %s date is in the past. Meaning Trial has expired", trialComparisondDate)
                            listener.isUserTrialActivatedCompletion(TrialPhase.EXPIRED)
                        } else {
                            Timber.d("The trial date is in the future. Meaning Trial has not expired")
                            listener.isUserTrialActivatedCompletion(TrialPhase.ACTIVE)
                        }
                    } ?: run {
                        Timber.e("Date found is not a correct format date.")
                        listener.isUserTrialActivatedCompletion(TrialPhase.EXPIRED)
                    }
                } ?: run {
                    Timber.d("No Trial data found.")
                    listener.isUserTrialActivatedCompletion(TrialPhase.NOT_FOUND)
                }
            }
        })
    }
}
