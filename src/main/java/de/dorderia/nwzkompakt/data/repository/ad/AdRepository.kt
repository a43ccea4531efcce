/*
 * Thin pass-through: the Observable comes straight from AdCloud.getStudiplusAds, with no caching,
 * mapping or thread switch here.
 */
package de.dorderia.nwzkompakt.data.repository.ad

import de.dorderia.nwzkompakt.data.model.ad.StudyplusAds
import rx.Observable

/**
 * Ads from the ad server: the Studyplus campaigns.
 */
class AdRepository(private val adCloud: AdCloud) {

    fun getStudyplusAds(): Observable<StudyplusAds> {
        return adCloud.getStudiplusAds()
    }
}
