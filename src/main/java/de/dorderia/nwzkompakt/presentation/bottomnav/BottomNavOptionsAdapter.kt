/*
 * Shows the bottom navigation options as cards in a RecyclerView, each with an icon and a title,
 * and passes taps to the ItemClickListener given at construction. The list is supplied through
 * setNavItems and held by reference. A null list counts as empty.
 */
package de.dorderia.nwzkompakt.presentation.bottomnav

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import de.dorderia.nwzkompakt.R
import java.util.ArrayList

class BottomNavOptionsAdapter(private val itemClickListener: ItemClickListener) : RecyclerView.Adapter<BottomNavOptionsAdapter.BottomNavOptionsItemViewHolder>() {

    private var bottomNavItems: ArrayList<BottomNavOptionsItem>? = null

    /**
     * Only replaces the reference and does not notify the adapter, so the RecyclerView shows the
     * new list only after a refresh is triggered elsewhere.
     */
    fun setNavItems(list: ArrayList<BottomNavOptionsItem>?) {
        bottomNavItems = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomNavOptionsItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bottomnav_options_list_item, parent, false)
        return BottomNavOptionsItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: BottomNavOptionsItemViewHolder, position: Int) {
        val navItem = getNavItem(position)
        holder.imageview.setImageResource(navItem.imageRes)

        holder.textView.text = navItem.title

        // The tapped item is looked up by position at click time, so the lookup uses whichever
        // list is set at that moment.
        holder.cardView.setOnClickListener { itemClickListener.onNavItemClicked(getNavItem(position)) }

    }

    override fun getItemCount(): Int {
        // Because a null list gives zero items, onBindViewHolder, and with it getNavItem, is not
        // reached before a list is set.
        return bottomNavItems?.size ?: 0
    }

    private fun getNavItem(position: Int): BottomNavOptionsItem {
        // The non-null assertion relies on getItemCount returning zero while the list is null.
        return bottomNavItems!![position]
    }

    /**
     * Finds the card, image and title views once per holder, so rebinding reuses them.
     */
    class BottomNavOptionsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: MaterialCardView = itemView.findViewById(R.id.bottomnav_card_view)
        var imageview: ImageView = itemView.findViewById(R.id.bottomnav_options_item_image)
        var textView: TextView = itemView.findViewById(R.id.bottomnav_options_item_title)
    }

    /**
     * Called with the option whose card was tapped.
     */
    interface ItemClickListener {
        fun onNavItemClicked(navOptionsItem: BottomNavOptionsItem)
    }
}
