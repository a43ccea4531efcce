/*
 * Supplies the news ticker Resort, either from the in-memory NewsTickerCache or from
 * NewsTickerCloud, depending on the DataSourceStrategy. Server results pass through the cache's
 * save, so each server fetch also refreshes the cache. clearCache empties the cache, so the next
 * cache-first request goes back to the server.
 */
package de.dorderia.nwzkompakt.data.repository.newsticker

import de.dorderia.nwzkompakt.component.module.JsonModule
import de.dorderia.nwzkompakt.data.model.resort.Resort
import de.dorderia.nwzkompakt.data.repository.DataSourceStrategy
import rx.Observable
import timber.log.Timber

class NewsTickerRepository(
        private val newsTickerCache: NewsTickerCache,
        private val newsTickerCloud: NewsTickerCloud,
        private val jsonModule: JsonModule) {

    /**
     * Returns the news ticker ressort
     *
     * @param dataSourceStrategy strategy to pick the source
     */
    fun getNewsTickerRessort(dataSourceStrategy: DataSourceStrategy): Observable<Resort> {
        // Only CLOUD_ONLY skips the cache; every other strategy value reads the cache first.
        return when (dataSourceStrategy) {
            DataSourceStrategy.CLOUD_ONLY -> {
                getNewsTickerRessortFromServerAndCache()
            }
            else -> {
                getNewsTickerRessortFromCacheFirst()
            }
        }
    }

    private fun getNewsTickerRessortFromServerAndCache(): Observable<Resort> {
        Timber.d("NewsTickerRepository - getNewsTickerRessortFromServerAndCache")
        // flatMap into save stores each fetched Resort and then emits that same Resort downstream.
        return newsTickerCloud.getNewsTickerRessort(jsonModule)
                .flatMap(newsTickerCache::save)


    }

    private fun getNewsTickerRessortFromCacheFirst(): Observable<Resort> {
        Timber.d("NewsTickerRepository - getNewsTickerRessortFromCacheFirst")
        // The server Observable is built on every call, so its Timber line logs even when the
        // cache has a value. It is subscribed only when the cache completes without emitting.
        return newsTickerCache.get()
                .switchIfEmpty(getNewsTickerRessortFromServerAndCache())
    }

    fun clearCache() {
        newsTickerCache.clear()
    }

}
