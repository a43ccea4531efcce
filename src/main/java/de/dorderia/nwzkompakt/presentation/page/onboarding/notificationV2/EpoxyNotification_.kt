/*
 * Configures a row through chained setters, and compares rows for Epoxy's diffing by the base
 * fields plus the channel shown.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.notificationV2

import android.view.ViewParent

import de.dorderia.nwzkompakt.R

/**
 * The concrete EpoxyNotification row, written by hand in place of the class Epoxy's annotation
 * processor would generate: its layout, its holder and setters for the two attributes.
 */
class EpoxyNotification_ : EpoxyNotification() {

    override fun getDefaultLayout(): Int = R.layout.epoxy_layout_notification_selection_item

    override fun createNewHolder(parent: ViewParent): ViewHolder = ViewHolder()

    fun model(model: NotificationModel): EpoxyNotification_ {
        // Epoxy rejects changes to a model after it has been added, and onMutation is the call
        // that enforces that.
        onMutation()
        this.model = model
        return this
    }

    fun listener(listener: EpoxyNotificationListener): EpoxyNotification_ {
        onMutation()
        this.listener = listener
        return this
    }

    /**
     * Rows are equal when they show the same channel, so a rebuild rebinds only changed rows.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EpoxyNotification_ || !super.equals(other)) return false
        // The listener is not compared, so a new listener alone does not count as a change.
        return model == other.model
    }

    /**
     * Built from the same parts as equals, so equal rows hash alike.
     */
    override fun hashCode(): Int = 31 * super.hashCode() + model.hashCode()
}
