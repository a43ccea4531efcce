/*
 * Screen-facing entry for Studyplus ads; it forwards to AdRepository without adding anything.
 */
package de.dorderia.nwzkompakt.data.repository.ad

import de.dorderia.nwzkompakt.data.model.ad.StudyplusAds
import rx.Observable

class AdUseCase(private val adRepository: AdRepository) {

    fun getStudyplusAds(): Observable<StudyplusAds> {
        return adRepository.getStudyplusAds()
    }
}
