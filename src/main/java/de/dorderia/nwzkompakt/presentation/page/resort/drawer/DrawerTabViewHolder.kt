/*
 * Wraps a DrawerTabView so the tab pager can recycle it. Its root view becomes the itemView, and
 * bind calls are forwarded unchanged.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.drawer

import androidx.recyclerview.widget.RecyclerView
import de.dorderia.nwzkompakt.presentation.model.MenuViewModel

/**
 * Hält die DrawerTabView für einen Tab im Burgermenü.
 */
class DrawerTabViewHolder(private val drawerTabView: DrawerTabView) : RecyclerView.ViewHolder(
        drawerTabView.view) {

    internal fun bind(viewModel: MenuViewModel?, position: Int) {
        drawerTabView.bind(viewModel, position)
    }
}
