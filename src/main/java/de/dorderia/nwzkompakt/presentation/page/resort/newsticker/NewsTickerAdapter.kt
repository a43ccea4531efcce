/*
 * Shows ticker cards. setData swaps the whole list and redraws everything. Each bind formats the
 * date and turns topic and title from HTML into styled text. Clicks go through the
 * ItemClickListener given at construction.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.newsticker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.data.model.resort.ArticleCard
import de.dorderia.nwzkompakt.util.DateUtils
import de.dorderia.nwzkompakt.util.LayoutUtils

/**
 * The ticker's rows: time, topic and title of each card, in the order given. A tap goes to the
 * listener with the card.
 */
class NewsTickerAdapter(private val itemClickListener: ItemClickListener) : RecyclerView.Adapter<NewsTickerAdapter.ViewHolder>() {

    private var data: List<ArticleCard> = emptyList()

    fun setData(data: List<ArticleCard>) {
        // The list is stored as given, not copied. Changes the caller makes to it show only after
        // the next redraw.
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_news_ticker, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val articleCard = data[position]
        // A card without a date shows an empty time. The pattern gives day, month and four-digit
        // year, then the time in 24-hour form.
        holder.time.text = if (articleCard.date != null) DateUtils.getDateFormattedStringForEventTeaser("dd.MM.yyyy HH:mm", articleCard.date) else ""
        // A null topic or title becomes an empty string before fromHtml.
        holder.topic.text = LayoutUtils.fromHtml(articleCard.topic ?: "")
        holder.title.text = LayoutUtils.fromHtml(articleCard.title ?: "")
        // The lambda captures this card, so a recycled holder gets a fresh listener on each bind
        // and always reports the card now shown.
        holder.itemView.setOnClickListener { itemClickListener.onArticleClicked(articleCard) }
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val time: TextView = itemView.findViewById(R.id.time)
        val topic: TextView = itemView.findViewById(R.id.topic)
        val title: TextView = itemView.findViewById(R.id.title)
    }

    interface ItemClickListener {
        fun onArticleClicked(articleCard: ArticleCard)
    }
}
