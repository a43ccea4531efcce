/*
 * Drives the quick menu customising screen as an Epoxy list: a header, the chosen ressorts in
 * saved order as draggable rows, a second header, then the configured menu tree with chosen leaves
 * left out. Saved items come from the shared preferences repository and are kept in two parallel
 * lists: selectedItemIDs holds the saved items, and selectedItems holds only those matched in the
 * config. Taps and drags edit both lists, set settingsChanged and call requestModelBuild, which
 * reruns buildModels. Nothing is written back until saveState is called.
 */
package de.dorderia.nwzkompakt.presentation.page.quickmenu

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.EpoxyTouchHelper
import de.dorderia.nwzkompakt.App
import de.dorderia.nwzkompakt.DataBindingRessortBindingModel_
import de.dorderia.nwzkompakt.DataBindingRessortDividerBindingModel_
import de.dorderia.nwzkompakt.DataBindingRessortHeaderBindingModel_
import de.dorderia.nwzkompakt.DataBindingSectionHeaderBindingModel_
import de.dorderia.nwzkompakt.DataBindingSelectedRessortBindingModel_
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.data.model.menu.MenuItem
import de.dorderia.nwzkompakt.data.model.menu.QuickMenu
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository
import de.dorderia.nwzkompakt.util.QuickMenuUtils
import timber.log.Timber

class QuickmenuController(val config: QuickMenu, recyclerView: EpoxyRecyclerView, val fragment: QuickmenuCustomizeFragment) : EpoxyController() {

    /**
     * Set to true by every add, remove or move and never set back to false in this class, so a
     * caller can tell whether the user edited the list.
     */
    var settingsChanged: Boolean = false
        private set

    private val repository = App.getComponent().dataModule.getSharedPreferencesRepository()

    /**
     * Saved items in saved order, loaded without duplicates and including ones whose id is not in
     * the config; this is the list saveState persists.
     */
    private var selectedItemIDs: MutableList<MenuItem>
    /**
     * The configured MenuItem objects that match selectedItemIDs, in the same order; these are the
     * rows shown and dragged.
     */
    private var selectedItems: MutableList<MenuItem>


    init {
        // Order matters here: initSelected reads the ids loaded on the line before.
        selectedItemIDs = initSelectedItemIDs()
        selectedItems = initSelected(config, selectedItemIDs)
        EpoxyTouchHelper.initDragging(this).withRecyclerView(recyclerView).forVerticalList()
            .withTarget(DataBindingSelectedRessortBindingModel_::class.java).andCallbacks(object : EpoxyTouchHelper.DragCallbacks<DataBindingSelectedRessortBindingModel_>() {
                // Each move applies the same move to selectedItemIDs and selectedItems, so the
                // shown items keep the same order in both lists.
                override fun onModelMoved(
                    fromPosition: Int,
                    toPosition: Int,
                    modelBeingMoved: DataBindingSelectedRessortBindingModel_?,
                    itemView: View?
                ) {
                    // positions are shifted by the section header above the selected items
                    moveSelectedItemFromTo(fromPosition - 1, toPosition - 1)
                }
            })
    }


    private fun initSelectedItemIDs(): MutableList<MenuItem> {
        val savedRessorts = repository.quickmenuRessorts
        Timber.d("initSelectedItems: ${savedRessorts.joinToString()}")
        return if (savedRessorts.isNotEmpty()) {
            // distinct drops repeated saved entries by MenuItem equality, so no ressort is shown
            // twice.
            savedRessorts.distinct().toMutableList()
        } else {
            savedRessorts
        }
    }

    /**
     * Persists a copy of selectedItemIDs, so saved ids missing from the current config survive a
     * save.
     */
    fun saveState() {
        repository.putQuickmenuRessorts(ArrayList(selectedItemIDs))
        Timber.d("saveSelectedItems: ${selectedItemIDs.joinToString()}")
    }


    /**
     * Each saved item is swapped for the first configured item with the same id, keeping saved
     * order and dropping ids with no match; for example, saved [A, X, B] with X absent from the
     * config gives [A, B].
     */
    private fun initSelected(config: QuickMenu, selectedItemIDs: MutableList<MenuItem>): MutableList<MenuItem> {
        val configuredItems = QuickMenuUtils.getFlatMenuRessorts(config.apiQuickMenuParentItems)
        val configuredSelectedItems = arrayListOf<MenuItem>()
        selectedItemIDs.forEach { selectedItem ->
            for (configuredItem in configuredItems) {
                if (selectedItem.id == configuredItem.id) {
                    configuredSelectedItems.add(configuredItem)
                    break
                }
            }
        }
        return configuredSelectedItems
    }

    private fun moveSelectedItemFromTo(oldPos: Int, newPos: Int) {
        settingsChanged = true
        // The positions count the shown items only; saved ids missing from the config are kept
        // in selectedItemIDs, so the positions are found there by id.
        val oldIdPos = selectedItemIDs.indexOfFirst { it.id == selectedItems[oldPos].id }
        val newIdPos = selectedItemIDs.indexOfFirst { it.id == selectedItems[newPos].id }
        // Example: ids [A, X, B, C] with X unknown to the config and shown [A, B, C]; moving shown
        // 2 to 0 gives oldIdPos 3 and newIdPos 0, so ids become [C, A, X, B] and shown becomes [C,
        // A, B].
        val movedItem = selectedItemIDs.removeAt(oldIdPos)
        if (movedItem.id != null) {
            selectedItemIDs.add(newIdPos, movedItem)
            val item = selectedItems.removeAt(oldPos)
            selectedItems.add(newPos, item)
            requestModelBuild()
        }
    }

    private fun moveItemToSelected(item: MenuItem) {
        settingsChanged = true
        // Appends to both lists, so a newly added ressort shows last among the selected rows, and
        // the next build leaves it out of the lower tree.
        selectedItemIDs.add(item)
        selectedItems.add(item)
        requestModelBuild()
    }

    private fun removeItemFromSelected(item: MenuItem) {
        settingsChanged = true

        // Both lists are searched by id, not by reference, because the tapped row's item comes
        // from selectedItems while selectedItemIDs holds the saved objects; -1 means no match.
        var indexOfRemove = -1
        var indexOfRemoveId = -1
        selectedItemIDs.forEach {
            if (it.id.equals(item.id)) indexOfRemoveId = selectedItemIDs.indexOf(it)
        }
        if (indexOfRemoveId >= 0) selectedItemIDs.removeAt(indexOfRemoveId)

        selectedItems.forEach {
            if (it.id.equals(item.id)) indexOfRemove = selectedItems.indexOf(it)
        }
        if (indexOfRemoveId >= 0) selectedItems.removeAt(indexOfRemove)

        requestModelBuild()
    }

    override fun buildModels() {

        // Epoxy model ids must be unique within one build: the headers use fixed strings, ressorts
        // use their item id and dividers use a prefixed id, and selected leaves are skipped in the
        // tree, so the same id is not added twice.
        DataBindingSectionHeaderBindingModel_()
            .id("section 1")
            .margintop(false)
            .text(App.getApplication().resources.getString(R.string.quickmenu_title_added))
            .addTo(this)

        addSelectedRessorts()


        DataBindingSectionHeaderBindingModel_()
            .id("section 2")
            .margintop(true)
            .text(App.getApplication().resources.getString(R.string.quickmenu_title_not_added))
            .addTo(this)

        val menu = config.apiQuickMenuParentItems
        // Each top-level item is walked depth first, so groups and their leaves appear in config
        // order.
        menu.forEachIndexed { index: Int, menuRessort: MenuItem ->
            addMenuRessort(menuRessort, config, menu.size - 1 == index)
        }
    }

    private fun addSelectedRessorts() {
        selectedItems.forEach { selectedRessort ->
            DataBindingSelectedRessortBindingModel_()
                .id(selectedRessort.id)
                .text(selectedRessort.title)
                .onClick(View.OnClickListener {
                    removeItemFromSelected(selectedRessort)
                })
                .addTo(this)
        }
    }

    private fun addMenuRessort(r: MenuItem, config: QuickMenu, isLastRessort: Boolean) {
        // An item with a non-null children list is drawn as a group header even if that list is
        // empty; only null children marks a selectable leaf.
        if (r.children != null) {
            DataBindingRessortHeaderBindingModel_()
                .id(r.id)
                .text(r.title)
                .addTo(this)


            r.children.let { children ->
                children.forEachIndexed { index: Int, menuRessort: MenuItem ->
                    addMenuRessort(menuRessort, config, (children.size - 1 == index))
                }

                // A divider closes a group only when its last child is a leaf, or it has none.
                if (children.lastOrNull()?.children.isNullOrEmpty()) {
                    DataBindingRessortDividerBindingModel_()
                        .id("divider ${r.id}")
                        .addTo(this)
                }
            }


        } else {
            r.id.let { ressortID ->
                selectedItemIDs.forEach { selectedItem ->
                    if (selectedItem.id == ressortID) {
                        // This return leaves addMenuRessort itself, not just the forEach lambda,
                        // so an already selected leaf gets no row.
                        return
                    }
                }
            }

            // Tapping this row moves the leaf up into the selected section on the next build.
            DataBindingRessortBindingModel_()
                .id(r.id)
                .text(r.title)
                .showDivider(false)
                .onClick(View.OnClickListener {
                    // add to selected items
                    moveItemToSelected(r)
                })
                .addTo(this)

        }
    }

    companion object {

        /**
         * Writes an empty saved list only once, guarded by the initialized flag, so later calls
         * keep the user's choice; a first run therefore starts with no selected ressorts.
         */
        @JvmStatic
        fun initQuickmenuList(repository: SharedPreferencesRepository, config: QuickMenu) {
            if (!repository.isQuickmenuRessortsInitialized) {
                repository.putQuickmenuRessorts(arrayListOf())
                repository.setQuickmenuRessortsInitialized()
            }
        }
    }
}
