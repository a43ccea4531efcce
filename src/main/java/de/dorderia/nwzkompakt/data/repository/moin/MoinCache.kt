/*
 * Holds the last Messages in memory for MoinRepository; both reads and writes take effect only
 * when the returned Observable is subscribed.
 */
package de.dorderia.nwzkompakt.data.repository.moin

import de.dorderia.nwzkompakt.data.api.model.moin.Messages
import rx.Observable

class MoinCache {

    private var messagesCache: Messages? = null

    /**
     * Reads the field at subscription time and completes without emitting when nothing is cached,
     * which lets callers use switchIfEmpty.
     */
    internal fun get(): Observable<Messages> {
        return Observable.create<Messages> { emitter ->
            val messages = messagesCache
            if (messages != null) {
                emitter.onNext(messages)
            }
            emitter.onCompleted()
        }
    }

    internal fun save(messages: Messages): Observable<Messages> {
        return Observable.create<Messages> { subscriber ->
                messagesCache = messages
                subscriber.onNext(messages)
                subscriber.onCompleted()
        }
    }

    internal fun clearCache() {
        messagesCache = null
    }
}
