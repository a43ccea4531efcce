/*
 * Forwards the messages request to MoinRepository, passing the caller's DataSourceStrategy along
 * unchanged.
 */
package de.dorderia.nwzkompakt.data.repository.moin

import de.dorderia.nwzkompakt.data.api.model.moin.Messages
import de.dorderia.nwzkompakt.data.repository.DataSourceStrategy
import rx.Observable

class MoinUseCase(private val moinRepository: MoinRepository) {

    fun getMessages(dataSourceStrategy: DataSourceStrategy): Observable<Messages> {
        return moinRepository.getMessages(dataSourceStrategy)
    }
}
