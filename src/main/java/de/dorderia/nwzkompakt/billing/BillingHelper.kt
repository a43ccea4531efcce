/*
 * Runs subscription purchases and subscription checks through the Play Billing client, taking
 * requests from the app event bus and reporting results back through it. Two collectors started at
 * construction turn purchase and check events into calls that each open a billing connection. When
 * setup finishes, a reason code picks the next step: a product-detail query that launches the
 * billing flow, or a purchase query that updates the subscriber state. New purchases come back
 * through onPurchasesUpdated and are acknowledged. A successful acknowledgement sets the
 * subscriber flag, which is posted as an event and sent as a local broadcast.
 */
package de.dorderia.nwzkompakt.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.common.collect.ImmutableList

import de.dorderia.nwzkompakt.component.module.eventbus.AppEvent
import de.dorderia.nwzkompakt.component.module.eventbus.AppEventBus
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance

/**
 * The helper registers itself as the client's PurchasesUpdatedListener, so the result of every
 * billing flow it launches comes back to onPurchasesUpdated.
 */
class BillingHelper(
    val appContext: Context,
    val eventBus: AppEventBus,
    val sharedPreferences: SharedPreferencesRepository
) : PurchasesUpdatedListener {

    companion object {
        const val LOG_TAG = "GoogleBilling:"
        /**
         * Reason codes passed to startBillingClientConnection. Only these two values are handled
         * in its setup callback.
         */
        private const val BILLING_CLIENT_CONNECTION_REASON_PURCHASE = 1
        private const val BILLING_CLIENT_CONNECTION_REASON_CHECK = 2
    }

    /**
     * Assigned once in init. Every purchase, check or product query calls startConnection again on
     * this same client.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Saved by purchaseSubscription and read later, when the product details arrive. If it is null
     * at that point, no billing flow is launched and no OnPurchaseStarted event is posted.
     */
    private var currentActivity : Activity? = null
    /**
     * The SupervisorJob keeps one event collector running if the other fails.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Set in init to the event-bus implementation. The acknowledge listener and querySkuDetails
     * report through it.
     */
    private lateinit var billingCallback: IBillingOperations
    /**
     * Changed only by setIsUserSubscriber, which also posts the new value and broadcasts it.
     */
    var isUserSubscriber = false
        private set
    /**
     * Holds every SKU found on PURCHASED purchases during the last status check that returned
     * purchases. It stays empty until then.
     */
    var productIds : List<String>
        private set
    /**
     * Empty until a purchase is acknowledged or a purchase-history lookup finds a non-empty token
     * for the checked subscription id.
     */
    var purchaseToken : String

    /**
     * Links the billing steps to their reporting. The only implementation set here forwards each
     * step to the event bus.
     */
    interface IBillingOperations {
        fun onPurchaseSuccessful(purchase: Purchase)
        fun onPurchaseStarted(skuDetails: SkuDetails)
        fun onPurchaseFailed(debugMessage: String)
    }

    interface OnfetchPurchasedProductsComplete {
        fun onfetchPurchasedProductsComplete(isErrorThrown: Boolean, purchasedProducts: List<Purchase>?)
    }

    interface OnBillingCheckComplete {
        fun onCheckComplete(isSubscriber: Boolean)
    }

    /**
     * productIds and purchaseToken have no initializers, so this block must assign them. The
     * collectors are launched before the client is built.
     */
    init {
        scope.launch {
            // The handler only starts asynchronous billing calls and returns at once.
            // collectLatest therefore has no work in flight to cancel, and each event gets its own
            // connection.
            eventBus.events
                .filterIsInstance<AppEvent.PurchaseInappSubscription>()
                .collectLatest (
                    action = {event -> handleFirstEvent(event)}
                )
        }

        scope.launch {
            eventBus.events
                .filterIsInstance<AppEvent.CheckInappSubscription>()
                .collectLatest (
                    action = {event -> handleSecondEvent(event)}
                )
        }

        initBillingClient()
        setBillingOperationsCallbackEventBus()

        productIds = emptyList()
        purchaseToken = ""
    }

    /**
     * Purchase events without a subscription id are dropped.
     */
    private fun handleFirstEvent(event: AppEvent.PurchaseInappSubscription) {
        event.subscriptionId?.let { purchaseSubscription(it, event.activity) }
    }

    private fun handleSecondEvent(event: AppEvent.CheckInappSubscription) {
        event.subscriptionId?.let { checkAndUpdateSubscriptionStatus(it) }
    }

    private fun initBillingClient() {
        Log.d(LOG_TAG, "initBillingClient")

        // setListener routes all purchase results to onPurchasesUpdated. The library requires
        // pending purchases to be enabled before building.
        billingClient = BillingClient.newBuilder(appContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
    }

    private fun setBillingOperationsCallback(callback: IBillingOperations) {
        billingCallback = callback
    }

    private fun setBillingOperationsCallbackEventBus() {
        // keeps the billing logic in one place and reports the results via the event bus
        setBillingOperationsCallback(object : IBillingOperations {
            override fun onPurchaseStarted(skuDetails: SkuDetails) {
                Log.d(LOG_TAG, "onPurchaseStarted:...................")
                val billingFlowParams = BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()
                // The event is posted whatever code launchBillingFlow returns. The outcome of the
                // flow itself arrives later in onPurchasesUpdated.
                currentActivity?.let { it ->
                    billingClient.launchBillingFlow(it, billingFlowParams)
                        .responseCode
                    eventBus.postEvent(AppEvent.OnPurchaseStarted(skuDetails))
                }
            }

            override fun onPurchaseSuccessful(purchase: Purchase) {
                Log.d(LOG_TAG, "onPurchaseSuccessful, purchaseToken:"+purchase.purchaseToken)
                eventBus.postEvent(AppEvent.OnPurchaseSuccessful(purchase))
            }

            override fun onPurchaseFailed(debugMessage: String) {
                Log.d(LOG_TAG,  "onPurchaseFailed. debugMessage: "+debugMessage)
                eventBus.postEvent(AppEvent.OnPurchaseFailed(debugMessage))
            }
        })
    }

    /**
     * Only PURCHASED purchases that are not yet acknowledged are sent to the store. Pending or
     * already acknowledged purchases produce no callback here, so the flag and the token stay as
     * they were.
     */
    private fun acknowledgePurchaseWithGoogle(purchase: Purchase) {
        Log.d(LOG_TAG,  "acknowledgePurchaseWithGoogle....")
        val acknowledgePurchaseResponseListener = AcknowledgePurchaseResponseListener { billingResult ->
            Log.d(LOG_TAG,  "acknowledgePurchaseWithGoogle : billingResult:"+billingResult)
            // On OK, the flag is set first, then the token is stored, and only then is success
            // reported. Listeners to OnPurchaseSuccessful therefore see both already updated.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d(LOG_TAG,  "acknowledgePurchaseWithGoogle : billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK")
                setIsUserSubscriber(true)
                purchaseToken = purchase.purchaseToken
                billingCallback.onPurchaseSuccessful(purchase)
            }
            else {
                billingCallback.onPurchaseFailed(billingResult.debugMessage)
            }
        }

        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            Log.d(LOG_TAG,  "acknowledgePurchaseWithGoogle : Purchase.PurchaseState.PURCHASED")
            if (!purchase.isAcknowledged) {
                Log.d(LOG_TAG, "acknowledgePurchaseWithGoogle : Purchase start acknowledging.......")
                val acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    acknowledgePurchaseResponseListener
                )
            }
        }
    }

    /**
     * Posts the event and the broadcast on every call, even when the value has not changed.
     */
    internal fun setIsUserSubscriber(isSubscriber: Boolean) {
        Log.d(LOG_TAG,  "setIsUserSubscriber "+isSubscriber)
        isUserSubscriber = isSubscriber
        eventBus.postEvent(AppEvent.OnSubscriptionChange(isUserSubscriber))

        // send a local broadcast to show Subscription Status on UI
        val messageIntent = Intent("check_user_state")
        // Receivers of the "check_user_state" action read the boolean extra "subscribed".
        messageIntent.putExtra("subscribed", isSubscriber)
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(messageIntent)
    }

    /**
     * The activity must be stored before connecting, because the billing flow is launched only
     * after two asynchronous callbacks.
     */
    fun purchaseSubscription(subscriptionId: String, activity: Activity?) {
        currentActivity = activity
        startBillingClientConnection(BILLING_CLIENT_CONNECTION_REASON_PURCHASE, subscriptionId)
    }

    /**
    params BILLING_CLIENT_CONNECTION_REASON:
    1 - subscription purchase. after connection successful, sku details would be fetched specific to subscription Id
    2 - check subscription status. after connection successful, isUserSubscriber would be updated
     **/
    private fun startBillingClientConnection(reasonToConnect : Int,  subscriptionId: String,  onBillingCheckComplete: OnBillingCheckComplete? = null) {
        Log.d(LOG_TAG,  "startBillingClientConnection...")
        // The connection callback decides the next step from reasonToConnect. Any
        // onBillingCheckComplete passed in is forwarded only to querySubscriptionsStatus.
        billingClient
            .startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // With these two codes nothing happens at all. Even a check leaves the
                    // subscriber flag unchanged, unlike the other non-OK codes below.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ||
                        billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                        return
                    }

                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.d(LOG_TAG,  "startBillingClientConnection : Billing Ready!")
                        when (reasonToConnect) {
                            BILLING_CLIENT_CONNECTION_REASON_PURCHASE -> {
                                Log.d(LOG_TAG,  "startBillingClientConnection : Billing Ready! BILLING_CLIENT_CONNECTION_REASON_PURCHASE")
                                querySkuDetails(subscriptionId)
                            }

                            BILLING_CLIENT_CONNECTION_REASON_CHECK -> {
                                Log.d(LOG_TAG,  "startBillingClientConnection : Billing Ready! BILLING_CLIENT_CONNECTION_REASON_CHECK")
                                querySubscriptionsStatus(subscriptionId, onBillingCheckComplete)
                            }
                        }
                    }
                    else {
                        // Only a failed check resets the flag to false. A failed purchase
                        // connection reports nothing to the callback or the event bus.
                        when (reasonToConnect) {
                            BILLING_CLIENT_CONNECTION_REASON_CHECK -> {
                                setIsUserSubscriber(false)
                            }
                        }
                    }
                }

                // A disconnect is only logged. Nothing reconnects, and the pending purchase or
                // check never continues.
                override fun onBillingServiceDisconnected() {
                    Log.d(LOG_TAG,  "startBillingClientConnection : Billing Setup Failed!")
                }

            })
    }

    /**
     * Asks for the details of exactly one SUBS SKU. For example, if subscriptionId is "a" and the
     * store returns details for "a", the first match starts the billing flow through
     * onPurchaseStarted. An error or an empty list is only logged, and onPurchaseFailed is not
     * called.
     */
    internal fun querySkuDetails(subscriptionId: String) {
        Log.d(LOG_TAG,  "querySkuDetails...")

        val skuList: MutableList<String> = ArrayList()
        skuList.add(subscriptionId)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient.querySkuDetailsAsync(
            params.build()
        ) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                Log.d(LOG_TAG,  "querySkuDetails...SKUs are found.   skuDetailsList size:"+skuDetailsList.size)
                for (skuDetails in skuDetailsList) {
                    Log.d(LOG_TAG,  "querySkuDetails...SKUs are found. skuDetails:"+skuDetails)
                    val sku = skuDetails.sku
                    if (sku == subscriptionId) {
                        billingCallback.onPurchaseStarted(skuDetails)
                        break
                    }
                }
            }
            else {
                Log.d(LOG_TAG,  "querySkuDetails...SKUs are NOT found.")
            }
        }
    }

    /**
     * The query always asks for the single fixed product id set below, whatever the caller needs.
     */
    fun queryAllAvailableSubscriptionProducts(listener: OnFetchAvailableProductsComplete) {
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId("monat_abonnement_2")
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()))
                .build()

        // The listener answers once: with the products when the store has them, else with null.
        billingClient.startConnection(object : BillingClientStateListener {
            // A failed setup answers the listener with null and skips the query.
            override fun onBillingSetupFinished(setupResult: BillingResult) {
                if (setupResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    listener.onFetchAvailableProductsComplete(null)
                    return
                }
                billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    { billingResult, productDetailsList ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            Log.d(LOG_TAG,  "queryAllAvailableSubscriptionSkus...SKUs are found. skuDetailsList size:"+productDetailsList.size)
                            for (skuDetails in productDetailsList) {
                                Log.d(LOG_TAG,  "queryAllAvailableSubscriptionSkus...SKUs are found. skuDetails:"+skuDetails)
                            }

                            listener.onFetchAvailableProductsComplete(productDetailsList)
                        } else {
                            listener.onFetchAvailableProductsComplete(null)
                        }
                    }
                )
            }

            // If the service disconnects, only a log line is written. This callback itself never
            // answers the listener.
            override fun onBillingServiceDisconnected() {
                Log.d(LOG_TAG,  "queryAllAvailableSubscriptionProducts : Billing Setup Failed!")
            }
        })
    }

    /**
    Will be called  for 2 scenarios:
    - After successful purchase with Google Billing API.
    - After successful renewal of subscription by Google Billing. This event  will not be called, if user has canceled
    the subscription themselves.
     **/
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.d(LOG_TAG,  "PurchasesUpdatedListener - onPurchasesUpdated..")
        // Only purchases with a non-empty orderId are acknowledged. A null or empty orderId, a
        // cancellation or any other error is only logged, so onPurchaseFailed is never called from
        // here.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                Log.d(LOG_TAG,  "PurchasesUpdatedListener - onPurchasesUpdated.."+purchase)
                val orderId = purchase.orderId
                if (orderId == null) {
                    Log.d(LOG_TAG,  "PurchasesUpdatedListener - Purchase Order Id is null.")
                } else if (orderId.length > 0) {
                    acknowledgePurchaseWithGoogle(purchase)
                } else {
                    Log.d(LOG_TAG,  "PurchasesUpdatedListener - Purchase Order Id is empty.")
                }
            }
        }
        else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(LOG_TAG,  "PurchasesUpdatedListener - USER_CANCELED")
        }
        else {
            Log.d(LOG_TAG,  "PurchasesUpdatedListener - Error")
        }
    }

    /**
     * No OnBillingCheckComplete is passed, so callers see the result only through
     * isUserSubscriber, the OnSubscriptionChange event and the broadcast.
     */
    internal fun checkAndUpdateSubscriptionStatus(subscriptionId: String) {
        Log.d(LOG_TAG,  "checkSubscriptionStatus")
        startBillingClientConnection(BILLING_CLIENT_CONNECTION_REASON_CHECK, subscriptionId)
    }

    /**
     * A non-OK result is reported as isErrorThrown = true with a null list. An OK result passes
     * the list through unchanged.
     */
    private fun fetchPurchasedProducts(listener: OnfetchPurchasedProductsComplete) {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
        billingClient.queryPurchasesAsync(params.build()) {billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                listener.onfetchPurchasedProductsComplete(false, purchases)
            }
            else {
                listener.onfetchPurchasedProductsComplete(true, null)
            }
        }
    }


    /**
     * An error or an empty purchase list sets the flag to false. A non-empty list can only set it
     * to true, inside isSubscriptionStatusOk. If purchases exist but none match, the flag keeps
     * its earlier value and the listener receives false.
     */
    internal fun querySubscriptionsStatus(subscriptionId: String, onBillingCheckComplete: OnBillingCheckComplete?) {
        Log.d(LOG_TAG,"querySubscriptionsStatus...")

        fetchPurchasedProducts(object : OnfetchPurchasedProductsComplete {
            override fun onfetchPurchasedProductsComplete(isErrorThrown: Boolean, purchasedProducts: List<Purchase>?) {
                Log.d(LOG_TAG, "onfetchPurchasedProductsComplete called.")
                if (!isErrorThrown) {
                    if (purchasedProducts.isNullOrEmpty()) {
                        Log.d(LOG_TAG,"querySubscriptionsStatus purchases are null or empty.")
                        setIsUserSubscriber(false)
                        onBillingCheckComplete?.onCheckComplete(false)
                    } else {
                        if (isSubscriptionStatusOk(purchasedProducts,subscriptionId)) {
                            onBillingCheckComplete?.onCheckComplete(true)
                        }
                        else {
                            onBillingCheckComplete?.onCheckComplete(false)
                        }
                    }
                }
                else{
                    Log.d(LOG_TAG,  "querySubscriptionsStatus...ERROR")
                    setIsUserSubscriber(false)
                    onBillingCheckComplete?.onCheckComplete(false)
                }

                // Runs after every outcome, including errors, to refresh purchaseToken from the
                // purchase history.
                queryPurchaseHistoryForPurchaseToken(subscriptionId)
            }
        })
    }

    /**
     * Collects the SKUs of PURCHASED purchases and matches them against the given id or the fixed
     * id "monat_abonnement". Example: with A PURCHASED [s1, s2] and B PENDING [s3], checking for
     * s2 gives productIds [s1, s2]. It returns true, and setIsUserSubscriber(true) runs once per
     * matching SKU.
     */
    private fun isSubscriptionStatusOk(purchasedProducts: List<Purchase>, subscriptionId: String): Boolean {
        Log.d(LOG_TAG,  "isSubscriptionStatusOk...for:"+subscriptionId)
        var isSubscriptionForGivenIdAvailable = false
        val productIds = arrayListOf<String>()
        for (purchase in purchasedProducts) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.d(LOG_TAG,  "isSubscriptionStatusOk...PURCHASED state found")
                val skus: List<String> = purchase.getSkus()
                for (i in skus) {
                    productIds.add(i)
                    if (i == subscriptionId || i == "monat_abonnement") {
                        Log.d(LOG_TAG, "isSubscriptionStatusOk...PURCHASED for (" + i + ")")
                        setIsUserSubscriber(true)
                        isSubscriptionForGivenIdAvailable = true
                    }
                }
            }
            // Called for every purchase, including non-PURCHASED ones, which the acknowledge
            // helper skips. A successful acknowledgement also posts OnPurchaseSuccessful, just as
            // after a new purchase.
            acknowledgePurchaseWithGoogle(purchase)
        }
        // Replaces the whole field, so SKUs from an earlier check are dropped. The list is empty
        // when no purchase is PURCHASED.
        this.productIds = productIds
        return isSubscriptionForGivenIdAvailable
    }

    /**
     * Scans all history records. The last record that matches the id and has a non-empty token
     * overwrites purchaseToken. An error or a null history leaves it unchanged.
     */
    private fun queryPurchaseHistoryForPurchaseToken(subscriptionId: String) {
        Log.d(LOG_TAG, "queryPurchaseHistoryForPurchaseToken START")
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS){ result, purchaseHistory ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                if (purchaseHistory == null) { return@queryPurchaseHistoryAsync }

                for (purchase in purchaseHistory) {
                    for (s in purchase.getSkus()) {
                        if (s == subscriptionId) {
                            if (purchase.purchaseToken.length > 0) {
                                Log.d(LOG_TAG, "queryPurchaseHistoryForPurchaseToken saving purchaseToken for SKU:$s")
                                purchaseToken = purchase.purchaseToken
                            }
                        }
                    }
                }
            }
            else {
                Log.d(LOG_TAG, "queryPurchaseHistoryForPurchaseToken result.responseCode not OK")
            }
        }
    }

    /**
     * Receives the answer of queryAllAvailableSubscriptionProducts. Null means that setup or the
     * product query did not return OK.
     */
    interface OnFetchAvailableProductsComplete {
        fun onFetchAvailableProductsComplete(availableProducts: MutableList<ProductDetails>?)
    }

}
