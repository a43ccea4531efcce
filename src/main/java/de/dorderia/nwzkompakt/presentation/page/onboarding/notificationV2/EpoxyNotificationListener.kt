/*
 * Rows read their switch state from it and report each toggle to it; NotificationFragment is the
 * implementation shown.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.notificationV2

/**
 * What an EpoxyNotification row asks of its screen: the channel's switch state, and where to
 * report a change of it.
 */
interface EpoxyNotificationListener {
    fun isItemAlreadyChecked(model: NotificationModel): Boolean
    fun onCheckButtonStateChanged(isChecked: Boolean, model: NotificationModel)
}
