/*
 * Two RxJava 1 helpers: a subscribe that takes onError first, and adding a subscription to a
 * composite inside a call chain.
 */
package de.dorderia.nwzkompakt.presentation.util

import rx.Observable
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Subscribes with named callbacks (RxJava 1).
 */
fun <T> Observable<T>.subscribeBy(onError: (Throwable) -> Unit, onNext: (T) -> Unit): Subscription =
    subscribe({ onNext(it) }, { onError(it) })

/**
 * Adds this subscription to the composite, so it is unsubscribed together with the others.
 */
fun Subscription.addTo(compositeSubscription: CompositeSubscription): Subscription {
    compositeSubscription.add(this)
    // Returning the subscription lets the call end a chain. A composite that is already
    // unsubscribed unsubscribes it at once.
    return this
}
