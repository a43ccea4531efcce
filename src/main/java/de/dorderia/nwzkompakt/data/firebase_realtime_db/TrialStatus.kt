package de.dorderia.nwzkompakt.data.firebase_realtime_db

/**
 * A device's trial record: when its trial started, as "dd.MM.yyyy HH:mm".
 */
data class TrialStatus(var startTime: String? = null)
