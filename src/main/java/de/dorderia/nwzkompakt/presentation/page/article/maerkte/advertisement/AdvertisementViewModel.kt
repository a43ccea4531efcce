/*
 * Holds the ad flow's shared state in a ViewModel, so the photo list and the loaded market info
 * outlive configuration changes of the activity.
 */
package de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement

import androidx.lifecycle.ViewModel

import de.dorderia.nwzkompakt.data.api.model.menu.MarketInfoResponse

/**
 * State of the ad flow shared by AdvertisementActivity and its fragments: the photos, and the
 * market info loaded at the start.
 */
class AdvertisementViewModel : ViewModel() {
    val photoListModel = PhotoListModel()

    var marketInfo: MarketInfoResponse? = null
}
