/*
 * An Epoxy row showing one title: the holder creates the binding once per view, and bind sets the
 * title on it. Equality includes the title, so Epoxy rebinds the header only when the title text
 * changes.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.notificationV2

import android.view.View
import android.view.ViewParent

import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.databinding.EpoxyLayoutNotificationSelectionParentBinding
import de.dorderia.nwzkompakt.databinding.EpoxyLayoutNotificationSelectionParentBindingImpl

/**
 * Header row above the channel rows, bound through the checked-in
 * EpoxyLayoutNotificationSelectionParentBindingImpl.
 */
class NotificationSelectionParentModel(private val title: String) :
    EpoxyModelWithHolder<NotificationSelectionParentModel.Holder>() {

    override fun getDefaultLayout(): Int = R.layout.epoxy_layout_notification_selection_parent

    override fun createNewHolder(parent: ViewParent): Holder = Holder()

    override fun bind(holder: Holder) {
        holder.binding.setTitle(title)
        // Applies the title at once rather than on the next frame, so the row never shows stale
        // text.
        holder.binding.executePendingBindings()
    }

    override fun equals(other: Any?): Boolean =
        other is NotificationSelectionParentModel && super.equals(other) && title == other.title

    override fun hashCode(): Int = 31 * super.hashCode() + title.hashCode()

    class Holder : EpoxyHolder() {
        lateinit var binding: EpoxyLayoutNotificationSelectionParentBinding

        override fun bindView(itemView: View) {
            // Runs when Epoxy creates the view, before any bind, so binding is set by the time
            // bind reads it.
            binding = EpoxyLayoutNotificationSelectionParentBindingImpl(null, itemView)
        }
    }
}
