// Stand-in for Google Play Billing's BillingClient: the Play store is a service these machines lack.
// It answers from the small store listing in StoreStandIn and is unpaid unless a test's own call on
// StoreStandIn says otherwise.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object SkuType {
        const val SUBS = "subs"
        const val INAPP = "inapp"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener)
    }

    companion object {
        fun newBuilder(context: Context) = Builder()
    }

    /**
     * Answers OK at once and never reports a disconnect, whereas the real client answers only
     * after binding to the Play service and can lose that connection.
     */
    fun startConnection(listener: BillingClientStateListener) {
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val details = StoreStandIn.listing
            .filter { it.type == params.type && it.sku in params.skusList }
            .toMutableList()
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), details)
    }

    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        val owned = StoreStandIn.owned.filter { it.type == skuType }.toMutableList()
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), owned)
    }

    /**
     * Ignores the activity and shows no purchase screen: the listener hears before this returns,
     * with USER_CANCELED unless StoreStandIn.purchaseNextFlow() was called first, while the real
     * flow reports after the user acts.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val sku = params.skuDetails
        if (!StoreStandIn.purchaseOnNextFlow) {
            listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
            return BillingResult(BillingResponseCode.OK)
        }
        StoreStandIn.purchaseOnNextFlow = false
        val purchase = Purchase(sku.sku, sku.type, "token-" + (StoreStandIn.owned.size + 1), false)
        StoreStandIn.owned.add(purchase)
        listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), mutableListOf(purchase))
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = StoreStandIn.owned.find { it.purchaseToken == params.purchaseToken }
        purchase?.isAcknowledged = true
        listener.onAcknowledgePurchaseResponse(
            BillingResult(if (purchase != null) BillingResponseCode.OK else BillingResponseCode.ERROR)
        )
    }
}
