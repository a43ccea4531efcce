/*
 * Renders one notification channel row in an Epoxy list: a title, an optional subtitle and an
 * on/off switch. bind fills the views that ViewHolder looked up in bindView, and the listener both
 * supplies the switch's initial state and receives its changes. Both lateinit attributes must be
 * set before bind runs.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.notificationV2

import android.view.View
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.google.android.material.switchmaterial.SwitchMaterial

import de.dorderia.nwzkompakt.R

abstract class EpoxyNotification : EpoxyModelWithHolder<EpoxyNotification.ViewHolder>() {
    @EpoxyAttribute
    lateinit var model: NotificationModel

    @EpoxyAttribute
    lateinit var listener: EpoxyNotificationListener

    override fun bind(holder: ViewHolder) {
        super.bind(holder)
        holder.titleView.text = model.title
        // A null or empty description both clear and hide the subtitle, so a recycled holder never
        // shows a previous row's text.
        model.description?.let { description ->
            if (description.isNotEmpty()) {
                holder.subTitleView.text = description
                holder.subTitleView.visibility = View.VISIBLE
            } else {
                holder.subTitleView.text = ""
                holder.subTitleView.visibility = View.GONE
            }
        } ?: run {
            holder.subTitleView.text = ""
            holder.subTitleView.visibility = View.GONE
        }

        // Detaching first keeps the programmatic isChecked update below from reporting a change
        // for this model.
        holder.channelCheckbox.setOnCheckedChangeListener(null)
        if (listener.isItemAlreadyChecked(model)) {
            holder.channelCheckbox.isChecked = true
        } else {
            holder.channelCheckbox.isChecked = false
        }
        // Attached only after the state is set, so only user toggles reach the listener.
        holder.channelCheckbox.setOnCheckedChangeListener { _, isChecked ->
            listener.onCheckButtonStateChanged(isChecked, model)
        }
    }

    class ViewHolder: EpoxyHolder() {
        lateinit var titleView: TextView
        lateinit var subTitleView: TextView
        lateinit var channelCheckbox: SwitchMaterial
        lateinit var borderView: View


        override fun bindView(itemView: View) {
            titleView = itemView.findViewById(R.id.channel_title)
            subTitleView = itemView.findViewById(R.id.channel_subtitle)
            channelCheckbox = itemView.findViewById(R.id.channel_switch)
            borderView = itemView.findViewById(R.id.border_view)
        }
    }
}
