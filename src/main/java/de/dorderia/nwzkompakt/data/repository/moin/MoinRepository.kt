/*
 * Serves Messages either straight from MoinCloud, storing each result in MoinCache, or from the
 * cache first, falling back to the cloud when the cache is empty.
 */
package de.dorderia.nwzkompakt.data.repository.moin

import de.dorderia.nwzkompakt.data.api.model.moin.Messages
import de.dorderia.nwzkompakt.data.repository.DataSourceStrategy
import rx.Observable
import timber.log.Timber

class MoinRepository
constructor(private val moinCache: MoinCache,
            private val moinCloud: MoinCloud) {

    fun getMessages(): Observable<Messages> {
        return moinCloud.getMessages()
                .flatMap { moinCache.save(it) }
    }

    fun getMessages(dataSourceStrategy: DataSourceStrategy): Observable<Messages> {
        return when (dataSourceStrategy) {
            // Any strategy other than CLOUD_ONLY reads the cache first.
            DataSourceStrategy.CLOUD_ONLY -> getMessagesFromServerAndCache()
            else -> getMessagesFromCacheFirst()
        }
    }

    fun getMessagesFromServerAndCache(): Observable<Messages> {
        Timber.d("getMessagesFromServerAndCache")
        return moinCloud.getMessages()
                .flatMap { moinCache.save(it) }
    }

    private fun getMessagesFromCacheFirst(): Observable<Messages> {
        Timber.d("getMessagesFromCacheFirst")
        // The fallback Observable is built here even on a cache hit, so its log line and the
        // moinCloud.getMessages() call run every time; only the subscription to it is skipped.
        return moinCache.get()
                .switchIfEmpty(getMessagesFromServerAndCache())
    }

    fun clearCache() {
        moinCache.clearCache()
    }

}
