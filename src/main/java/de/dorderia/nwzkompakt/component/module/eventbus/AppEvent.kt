/*
 * Defines the events sent over the app's event bus: subscription and login state changes, a
 * purchase from start to failure or success, and paywall requests to check or buy an in-app
 * subscription. Because the class is sealed, a `when` over these events can be exhaustive.
 */
package de.dorderia.nwzkompakt.component.module.eventbus

import android.app.Activity

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails

sealed class AppEvent {
    data class OnSubscriptionChange(val isSubscriber: Boolean) : AppEvent()

    data class OnLoginValidated(val isLoggedIn: Boolean) : AppEvent()

    data class OnPurchaseStarted(val skuDetails: SkuDetails) : AppEvent()

    data class OnPurchaseFailed(val debugMessage: String) : AppEvent()

    data class OnPurchaseSuccessful(val purchase: Purchase) : AppEvent()

    // paywall subscriptions
    data class CheckInappSubscription(val subscriptionId: String?) : AppEvent()

    data class PurchaseInappSubscription(val subscriptionId: String?, val activity: Activity?) : AppEvent()
}
