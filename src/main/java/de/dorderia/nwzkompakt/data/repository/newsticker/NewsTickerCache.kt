/*
 * Keeps at most one news ticker Resort in memory and exposes reads and writes as RxJava 1
 * Observables. Nothing runs until an Observable is subscribed, so the field is read or written at
 * that point and not when get or save is called.
 */
package de.dorderia.nwzkompakt.data.repository.newsticker

import de.dorderia.nwzkompakt.data.model.resort.Resort
import rx.Observable

class NewsTickerCache {

    private var newsTickerRessort: Resort? = null

    /**
     * Emits the stored Resort and then completes, or completes without emitting when nothing is
     * stored.
     */
    internal fun get(): Observable<Resort> =
        Observable.create { subscriber ->
            newsTickerRessort?.let {
                subscriber.onNext(it)
            }
            subscriber.onCompleted()
        }

    internal fun save(newsTickerRessort: Resort): Observable<Resort> {
        return Observable.create { subscriber ->
            this.newsTickerRessort = newsTickerRessort
            subscriber.onNext(newsTickerRessort)
            subscriber.onCompleted()
        }
    }

    internal fun clear() {
        newsTickerRessort = null
    }
}
