/*
 * Binds one region row through data binding and tells Epoxy when a rebuilt row has really changed.
 * The holder creates the binding from the inflated row once; bind pushes the region, the selected
 * flag and the click listener into it and applies them at once.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.region

import android.view.View
import android.view.ViewParent

import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder

import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.databinding.EpoxyLayoutRegionSelectionBinding
import de.dorderia.nwzkompakt.databinding.EpoxyLayoutRegionSelectionBindingImpl
import de.dorderia.nwzkompakt.presentation.model.RegionModel

/**
 * One region row, bound through the checked-in EpoxyLayoutRegionSelectionBindingImpl: the title,
 * the selected mark and the click listener.
 */
class RegionSelectionModel(
    private val region: RegionModel,
    private val isRegionSelected: Boolean,
    private val onClick: View.OnClickListener
) : EpoxyModelWithHolder<RegionSelectionModel.Holder>() {

    override fun getDefaultLayout(): Int = R.layout.epoxy_layout_region_selection

    override fun createNewHolder(parent: ViewParent): Holder = Holder()

    override fun bind(holder: Holder) {
        holder.binding.setViewModel(region)
        holder.binding.setIsRegionSelected(isRegionSelected)
        holder.binding.setOnClick(onClick)
        // Applies the variables now, so the row shows its new state in this bind rather than on a
        // later frame.
        holder.binding.executePendingBindings()
    }

    /**
     * Rows are equal when they show the same region in the same state, so a toggle rebinds only
     * that row.
     */
    override fun equals(other: Any?): Boolean =
        other is RegionSelectionModel && super.equals(other) &&
            region.id == other.region.id && region.title == other.region.title &&
            isRegionSelected == other.isRegionSelected

    /**
     * Leaves out the title, which only lets more rows share a hash; rows equal under equals still
     * hash alike. The click listener is in neither method, so a fresh lambda on each build does
     * not count as a change.
     */
    override fun hashCode(): Int =
        31 * (31 * super.hashCode() + region.id.hashCode()) + isRegionSelected.hashCode()

    class Holder : EpoxyHolder() {
        lateinit var binding: EpoxyLayoutRegionSelectionBinding

        override fun bindView(itemView: View) {
            binding = EpoxyLayoutRegionSelectionBindingImpl(null, itemView)
        }
    }
}
