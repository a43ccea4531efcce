/*
 * Forwards the ticker request to NewsTickerRepository. The strategy passes through unchanged, and
 * the result is a Resort like any other ressort list.
 */
package de.dorderia.nwzkompakt.data.repository.newsticker

import de.dorderia.nwzkompakt.data.model.resort.Resort
import de.dorderia.nwzkompakt.data.repository.DataSourceStrategy
import rx.Observable

class NewsTickerUseCase(private val newsTickerRepository: NewsTickerRepository) {

    fun getNewsTickerRessort(dataSourceStrategy: DataSourceStrategy): Observable<Resort> {
        return newsTickerRepository.getNewsTickerRessort(dataSourceStrategy)
    }
}
