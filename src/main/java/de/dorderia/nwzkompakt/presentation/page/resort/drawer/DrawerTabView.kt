/*
 * Inflates one drawer tab page that holds a vertical list, and fills that list from a menu view
 * model. The list adapter is created lazily on the first bind that has a non-null model and is
 * reused after that. The tab position decides which part of the model the adapter receives. The
 * presenter is passed straight through to the adapter.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.drawer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.presentation.model.MenuViewModel

/**
 * Die zwei Tabs (Ressorts und Einstellungen) im Burgermenü
 */
class DrawerTabView(layoutInflater: LayoutInflater, container: ViewGroup?, val drawerPresenter: DrawerPresenter) {

    /**
     * Root of the inflated layout, which DrawerTabViewHolder passes on as its itemView.
     */
    val view: View
    private val recyclerView: RecyclerView
    private var drawerListAdapter: DrawerListAdapter? = null

    init {
        // attachToRoot is false because the RecyclerView attaches item views itself, and container
        // only supplies the layout params.
        view = layoutInflater.inflate(R.layout.item_drawer_recyclerview_layout, container, false)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
    }

    /**
     * Der Adapter wird nur einmalig angelegt; Position 0 zeigt die Ressorts, sonst die Einstellungen.
     */
    fun bind(viewModel: MenuViewModel?, position: Int) {
        // A null model does nothing, so the list keeps whatever it showed before.
        if (viewModel != null) {
            if (drawerListAdapter == null) {
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                drawerListAdapter = DrawerListAdapter(drawerPresenter)
                recyclerView.adapter = drawerListAdapter
            }
            // For example, position 1 goes to setSettingsData.
            if (position == 0) {
                drawerListAdapter?.setRessortData(viewModel)
            } else {
                drawerListAdapter?.setSettingsData(viewModel)
            }
        }
    }

}
