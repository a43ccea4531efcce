/*
 * Network side of the messages: a pass-through to MoinService, with no caching or mapping here.
 */
package de.dorderia.nwzkompakt.data.repository.moin

import de.dorderia.nwzkompakt.data.api.model.moin.Messages
import de.dorderia.nwzkompakt.data.api.service.MoinService
import rx.Observable

class MoinCloud(private val moinService: MoinService) {

    fun getMessages(): Observable<Messages> {
        return moinService.getMessages()
    }
}
