/*
 * Shows the regions as an Epoxy list whose rows are rebuilt from two fields, the loaded regions
 * and the set of selected ids, each time requestModelBuild is called. onViewCreated registers the
 * model builder and then starts the load. The load first seeds the selection from the stored
 * string and, on success, swaps in the region list and rebuilds. Taps flip an id in the set and
 * rebuild; Next is wired only while the fragment is resumed and writes the set back as one
 * comma-separated string before asking the host to move on.
 */
package de.dorderia.nwzkompakt.presentation.page.onboarding.region

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.airbnb.epoxy.EpoxyRecyclerView

import de.dorderia.nwzkompakt.App
import de.dorderia.nwzkompakt.R
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment
import de.dorderia.nwzkompakt.presentation.model.RegionModel
import de.dorderia.nwzkompakt.presentation.page.onboarding.OnboardingActivity

import rx.subscriptions.CompositeSubscription
import timber.log.Timber

/**
 * Onboarding page: lists the regions from the API; a tap toggles a region. Next stores the chosen
 * region ids on this device (KEY_USER_REGIONS) and goes on to the push channels.
 */
class RegionSelectionFragment : BaseFragment() {

    companion object {

        /**
         * Non-null for this named top-level class, so the !! cannot fail.
         */
        val TAG: String = RegionSelectionFragment::class.java.canonicalName!!

        /**
         * The chosen region ids, comma-separated.
         */
        const val KEY_USER_REGIONS = "nwz.user.regions"

        fun newInstance(): RegionSelectionFragment = RegionSelectionFragment()
    }

    private var regions: List<RegionModel> = emptyList()
    /**
     * Insertion-ordered: stored ids come first, then ids in the order they were tapped, and onNext
     * writes them in that order. The set lives in the fragment rather than the view, so it
     * survives a recreated view, and a repeated seed in loadRegions adds nothing twice.
     */
    private val selectedRegionIds = LinkedHashSet<String>()
    private val compositeSubscription = CompositeSubscription()
    private lateinit var recyclerView: EpoxyRecyclerView
    private lateinit var nextButton: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_region_selection, container, false)
        recyclerView = view.findViewById(R.id.region_recycler_view)
        nextButton = view.findViewById(R.id.region_next_button)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The builder reads both fields at build time, so it draws nothing until regions is
        // filled; the region id is the model id Epoxy diffs by.
        recyclerView.withModels {
            regions.forEach { region ->
                RegionSelectionModel(region, selectedRegionIds.contains(region.id)) { toggle(region) }
                    .id(region.id)
                    .addTo(this)
            }
        }
        loadRegions()
    }

    override fun onResume() {
        super.onResume()
        nextButton.setOnClickListener { onNext() }
    }

    override fun onPause() {
        nextButton.setOnClickListener(null)
        super.onPause()
    }

    override fun onDestroyView() {
        compositeSubscription.clear()
        super.onDestroyView()
    }

    /**
     * All regions from the API, with the ones already stored for the user selected.
     */
    private fun loadRegions() {
        val threadingModule = App.component.threadingModule
        selectedRegionIds.addAll(readStoredRegionIds())
        compositeSubscription.add(
            App.component.dataModule.menuAndLocalAreaUseCase.listRegions()
                .map { apiRegions -> apiRegions.map { RegionModel(it.id, it.title) } }
                .subscribeOn(threadingModule.ioScheduler)
                .observeOn(threadingModule.mainScheduler)
                .subscribe(
                    { loaded ->
                        regions = loaded
                        recyclerView.requestModelBuild()
                    },
                    { Timber.e(it, "Regions could not be loaded") }
                )
        )
    }

    private fun toggle(region: RegionModel) {
        // remove returns false when the id was absent, so one call flips it: {1,3} toggled on 3
        // gives {1}, and toggled on 2 gives {1,2}.
        if (!selectedRegionIds.remove(region.id)) {
            selectedRegionIds.add(region.id)
        }
        recyclerView.requestModelBuild()
    }

    /**
     * Writes the whole set, including stored ids that no loaded row shows, and only after the
     * write returns asks the host for the next page; a host of another type is not moved.
     */
    private fun onNext() {
        App.component.dataModule.sharedPreferencesRepository
            .putStringSynchronously(KEY_USER_REGIONS, selectedRegionIds.joinToString(","))
        (activity as? OnboardingActivity)?.openOnboardingNotificationSelectionFragment()
    }

    private fun readStoredRegionIds(): List<String> {
        val stored = App.component.dataModule.sharedPreferencesRepository.getStringSynchronously(KEY_USER_REGIONS, "")
        // An empty string splits into one empty piece, which the filter drops, so nothing stored
        // means no selection.
        return stored.split(",").filter { it.isNotEmpty() }
    }
}
