/*
 * Callback contract for a trial-status lookup: each call hands over one nullable TrialStatus.
 */
package de.dorderia.nwzkompakt.data.firebase_realtime_db

/**
 * Answer of a FireBaseDB call, on the main thread: the device's trial status, or null when the
 * store holds none or the call failed.
 */
interface Function {
    fun apply(value: TrialStatus?)
}
