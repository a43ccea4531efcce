/*
 * Binds a list of article cards into horizontally swipeable teasers. setData replaces the list and
 * refreshes every item. Each bind chooses an event layout when eventBegin is non-empty and the
 * article layout otherwise, switching the visibility of both containers. A tap on an item passes
 * the card's url and id to the optional callback. setData must be called with a non-null list
 * before the RecyclerView asks for the item count, because both the count and the bind methods
 * dereference data with !!.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.articlelist

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.data.model.resort.ArticleCard
import de.dorderia.nwzkompakt.util.DateUtils

class HorizontalSwipeableAdapter constructor(private val horizontalSwipeableInterface: HorizontalSwipeableInterface?) : RecyclerView.Adapter<HorizontalSwipeableAdapter.ViewHolder>() {
    private var data: List<ArticleCard>? = null
    private var resources: Resources? = null
    fun setData(data: List<ArticleCard>?) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_horizontal_swipeable_teaser, parent, false)
        if (resources == null) {
            resources = parent.context.resources
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Relies on setData having supplied a non-null list.
        val articleCard = data!![position]

        // pictureUrl wins over image. A null or empty result clears the image view.
        val pictureUrl = articleCard.pictureUrl ?: articleCard.image
        if (pictureUrl?.isNotEmpty() == true) {
            holder.image.setImageURI(pictureUrl)
        } else {
            // The cast picks the String overload of setImageURI; clearing it keeps a recycled view
            // from showing a previous card's picture.
            holder.image.setImageURI(null as String?)
        }

        holder.itemView.setOnClickListener { horizontalSwipeableInterface?.onHorizontalSwipeableItemClicked(articleCard.url, articleCard.id) }
        // Both containers are set on every bind because holders are recycled between event and
        // article cards.
        if (articleCard.eventBegin?.isNotEmpty() == true) {
            holder.itemTextContainer.visibility = View.GONE
            holder.eventContainer.visibility = View.VISIBLE
            holder.eventTitle.text = articleCard.title
            val dateString = DateUtils.getDateFormattedStringForEventTeaser("dd.MM.yyyy", articleCard.eventBegin)
            // trimIndent yields two lines: the formatted start date and then the location.
            holder.eventDateAndLocation.text = """
                $dateString
                ${articleCard.location}
                """.trimIndent()
            holder.eventTopic.text = articleCard.topic
        } else {
            holder.itemTextContainer.visibility = View.VISIBLE
            holder.eventContainer.visibility = View.GONE
            holder.title.text = articleCard.title
            // The catchphrase is preferred; topic is used only when catchphrase is null.
            holder.topic.text = articleCard.catchphrase ?: articleCard.topic
            // The plus badge is shown only for cards flagged plus.
            holder.plusImage.visibility = if (articleCard.plus) View.VISIBLE else View.GONE
        }
    }

    override fun getItemCount(): Int {
        return data!!.size
    }

    /**
     * Looks up every child view once per holder, so binding does no findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.horizontal_swipeable_item_title)
        val image: SimpleDraweeView = itemView.findViewById(R.id.horizontal_swipeable_item_image)
        val topic: TextView = itemView.findViewById(R.id.horizontal_swipeable_item_topic)
        val plusImage: ImageView = itemView.findViewById(R.id.horizontal_swipeable_item_plus_image)
        val itemTextContainer: RelativeLayout = itemView.findViewById(R.id.horizontal_swipeable_item_text_container)
        val eventContainer: RelativeLayout = itemView.findViewById(R.id.horizontal_swipeable_event_container)
        val eventTopic: TextView = itemView.findViewById(R.id.horizontal_swipeable_event_topic)
        val eventDateAndLocation: TextView = itemView.findViewById(R.id.horizontal_swipeable_event_date_and_location)
        val eventTitle: TextView = itemView.findViewById(R.id.horizontal_swipeable_event_title)
    }

    /**
     * Receives the url and id of a tapped card; either may be null.
     */
    interface HorizontalSwipeableInterface {
        fun onHorizontalSwipeableItemClicked(url: String?, id: String?)
    }
}
