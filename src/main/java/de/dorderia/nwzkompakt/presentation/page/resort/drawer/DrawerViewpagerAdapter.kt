/*
 * Supplies the drawer's tab pages to a RecyclerView-based pager, creating one DrawerTabView per
 * holder. Every bind passes the same menu model together with the page position, and the position
 * chooses ressorts or settings. setData replaces the model and rebinds both pages.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.drawer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.dorderia.nwzkompakt.presentation.model.MenuViewModel

/**
 * Adapter für die zwei Tabs im Burgermenü
 */
class DrawerViewpagerAdapter(val presenter: DrawerPresenter) : RecyclerView.Adapter<DrawerTabViewHolder>() {

    /**
     * Stays null until setData is called, and pages bound before that stay empty.
     */
    private var menuViewModel: MenuViewModel? = null

    fun setData(data: MenuViewModel) {
        menuViewModel = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawerTabViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val view = DrawerTabView(inflater, parent,presenter)
        return DrawerTabViewHolder(view)
    }

    override fun onBindViewHolder(holder: DrawerTabViewHolder, position: Int) {
        holder.bind(menuViewModel, position)
    }

    override fun getItemCount(): Int {
        // The count is fixed, so only positions 0 and 1 are ever bound.
        return 2
    }

}
