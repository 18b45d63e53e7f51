// Stand-in for Google Play Billing's value classes and listeners (see BillingClient.kt).
package com.android.billingclient.api

import java.util.Currency
import java.util.Locale

class BillingResult(val responseCode: Int)

class SkuDetails(val sku: String, val type: String, val priceAmountMicros: Long, val priceCurrencyCode: String) {
    /**
     * The real price string is formatted by the store; here it is the currency's symbol for the
     * default locale plus two decimals, e.g. 29_990_000 micros gives $29.99 where the symbol for
     * USD is $.
     */
    val price: String
        get() = Currency.getInstance(priceCurrencyCode).symbol + String.format(Locale.US, "%.2f", priceAmountMicros / 1_000_000.0)
}

class Purchase(val sku: String, val type: String, val purchaseToken: String, isAcknowledged: Boolean) {
    object PurchaseState {
        const val PURCHASED = 1
    }

    var isAcknowledged = isAcknowledged
        internal set
    /**
     * Always PURCHASED in this stub; a real purchase can also be pending.
     */
    val purchaseState = PurchaseState.PURCHASED
}

class SkuDetailsParams private constructor(val skusList: List<String>, val type: String) {
    class Builder internal constructor() {
        private var skus = listOf<String>()
        private var type = BillingClient.SkuType.SUBS
        fun setSkusList(skus: List<String>) = apply { this.skus = ArrayList(skus) }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails) {
    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails!!)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}
