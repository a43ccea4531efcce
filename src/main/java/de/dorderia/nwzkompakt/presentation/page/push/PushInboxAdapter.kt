/*
 * A plain RecyclerView adapter over a list the caller swaps in with setPushInboxItems. It binds
 * each message's three text fields and a click that hands the message to the listener.
 */
package de.dorderia.nwzkompakt.presentation.page.push

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.presentation.page.push.model.PushInboxItem
import de.dorderia.nwzkompakt.util.DateUtils

/**
 * The inbox rows: date, title and text of each message. A tap goes to the listener.
 */
class PushInboxAdapter(private val itemClickListener: ItemClickListener) : RecyclerView.Adapter<PushInboxAdapter.ViewHolder>() {

    private var items: List<PushInboxItem> = emptyList()

    /**
     * The caller notifies the change.
     */
    fun setPushInboxItems(pushInboxItems: ArrayList<PushInboxItem>?) {
        // The list is kept as given, not copied; null stands for an empty inbox.
        items = pushInboxItems ?: emptyList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_push_inbox, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // A missing field shows as empty text; createdAt is formatted with the given pattern of
        // day.month.year hours:minutes.
        holder.date.text = if (item.createdAt != null) DateUtils.getDateFormattedStringForEventTeaser("dd.MM.yyyy HH:mm", item.createdAt) else ""
        holder.title.text = item.title ?: ""
        holder.text.text = item.text ?: ""
        // Set on every bind, so a recycled row calls back with the message it shows now.
        holder.itemView.setOnClickListener { itemClickListener.onPushItemClicked(item) }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val date: TextView = itemView.findViewById(R.id.push_item_date)
        val title: TextView = itemView.findViewById(R.id.push_item_title)
        val text: TextView = itemView.findViewById(R.id.push_item_text)
    }

    interface ItemClickListener {
        fun onPushItemClicked(pushItem: PushInboxItem?)
    }
}
