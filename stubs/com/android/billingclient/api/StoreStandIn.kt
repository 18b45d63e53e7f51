// Stand-in for the Play store behind the billing client: its product listing and what the user owns.
// It starts unpaid; only a test's own call may record an owned subscription or make the next
// launched purchase flow end in a purchase.
package com.android.billingclient.api

object StoreStandIn {
    val listing = listOf(
        SkuDetails("3months_sub", BillingClient.SkuType.SUBS, 29_990_000L, "USD"),
        SkuDetails("an_sub_trial", BillingClient.SkuType.SUBS, 59_990_000L, "USD"),
        SkuDetails("annual_sub_welcome", BillingClient.SkuType.SUBS, 39_990_000L, "USD"),
        SkuDetails("in_app_forever", BillingClient.SkuType.INAPP, 99_990_000L, "USD")
    )

    internal val owned = mutableListOf<Purchase>()
    internal var purchaseOnNextFlow = false

    /** Test use only: the user already owns this subscription, acknowledged. */
    fun recordOwnedSubscription(sku: String) {
        owned.add(Purchase(sku, BillingClient.SkuType.SUBS, "owned-$sku", true))
    }

    /** Test use only: the next launched purchase flow ends in a purchase instead of a cancel. */
    fun purchaseNextFlow() {
        purchaseOnNextFlow = true
    }

    /** Test use only: back to unpaid. */
    fun reset() {
        owned.clear()
        purchaseOnNextFlow = false
    }
}
