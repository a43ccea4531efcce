package de.dorderia.nwzkompakt.presentation.page.onboarding.notificationV2

/**
 * One push channel as an EpoxyNotification row shows it.
 */
data class NotificationModel(
    val id: String,
    val title: String,
    val description: String?
)
