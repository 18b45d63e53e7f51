/*
 * Wraps the Play Billing client as a process-wide singleton that loads product details, launches
 * purchase flows and reports subscription status through LiveData. setupBillingClient must run
 * first. Once the connection reports OK, it fills subsLiveData and inappLiveData with SkuDetails
 * keyed by product id and refreshes subActiveLiveData from existing subscription purchases.
 * purchase and purchaseInApp look up those details and start the flow. Results arrive in
 * onPurchasesUpdated, which hands each purchase to handlePurchase for acknowledgement, and a
 * successful acknowledgement sets subActiveLiveData to true.
 */
package com.alrolia.privatepilottestprep.model

import android.app.Activity
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

class IAPHelper private constructor(private val application: Application) : PurchasesUpdatedListener,
    BillingClientStateListener,
    ConsumeResponseListener
{

    companion object
    {
        private const val LOG_TAG = "BillingRepository"
        const val TEST_GROUP = false
        // Subscription ids queried by querySkuDetails; they are read when the query runs, so
        // changes must happen before setupBillingClient connects.
        var SUB1 = "3months_sub"
        var SUB2 = "an_sub_trial"
        var SUB3 = "annual_sub_welcome"

        @Volatile
        private var INSTANCE: IAPHelper? = null

        // Double-checked locking: the @Volatile field is read without a lock, and the second check
        // inside synchronized stops two threads from each building an instance. The first
        // Application passed is kept and later arguments are ignored.
        fun getInstance(application: Application): IAPHelper
        {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: IAPHelper(application)
                    .also { INSTANCE = it }
            }
        }
    }

    // Null until setupBillingClient; uses go through a safe call or null check, so earlier calls
    // do nothing or report no subscription.
    var billingClient: BillingClient? = null

    val subsLiveData = MutableLiveData<Map<String, SkuDetails>>()
    val inappLiveData = MutableLiveData<Map<String, SkuDetails>>()
    val INAP = "in_app_forever"

    // Null means not yet known, true means an acknowledged purchase was found or just
    // acknowledged, false means none was found or the connection failed.
    val subActiveLiveData = MutableLiveData<Boolean?>(null)

    // Set by the purchase methods; handlePurchase ignores updates while it is null.
    private var activ: Activity? = null

    fun isSubActive(): Boolean
    {
        // Returns false while the status is unknown. When it is false, a recheck starts, but
        // postValue delivers later, so this call still returns false.
        val s = subActiveLiveData.value ?: return false
        return if (s) true
        else
        {
            checkSubs()
            subActiveLiveData.value!!
        }
    }

    private fun checkSubs()
    {
        if (billingClient == null)
        {
            subActiveLiveData.postValue(false)
            return
        }
        billingClient!!.queryPurchasesAsync(BillingClient.SkuType.SUBS) { billingResult, list ->
            var subs = false
            // Any acknowledged subscription purchase counts as active and an empty list posts
            // false; the billing result code is not checked.
            for (l in list)
            {
                if (l.isAcknowledged)
                {
                    subs = true
                }
            }
            subActiveLiveData.postValue(subs)
        }
    }

    fun purchase(act: Activity, skd: String)
    {
        activ = act
        // Returns silently if details have not loaded or the id is not among them, e.g. an id
        // other than SUB1, SUB2 or SUB3.
        val sub = (subsLiveData.value ?: return)[skd] ?: return
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(sub)
            .build()

        // The outcome of the flow arrives in onPurchasesUpdated, not in this result.
        val billingResult = billingClient?.launchBillingFlow(act, flowParams)
        billingResult?.run {
            val responseCode: Int = responseCode
        }
    }

    fun purchaseInApp(act: Activity, skd: String)
    {
        activ = act
        val inapp = (inappLiveData.value ?: return)[skd] ?: return
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(inapp)
            .build()

        val billingResult = billingClient?.launchBillingFlow(act, flowParams)
        billingResult?.run {
            val responseCode: Int = responseCode
        }
    }

    // These setup callbacks stay empty because setupBillingClient passes a separate listener to
    // startConnection.
    override fun onBillingSetupFinished(billingResult: BillingResult) {}

    override fun onBillingServiceDisconnected() {}

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    )
    {
        when (billingResult.responseCode)
        {
            // An OK code with a null purchase list does nothing.
            BillingClient.BillingResponseCode.OK -> if (purchases != null)
            {
                for (purchase in purchases)
                {
                    handlePurchase(purchase)
                }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
            {
            }
            else ->
            {
                billingResult.responseCode
            }
        }
    }

    override fun onConsumeResponse(
        billingResult: BillingResult,
        purchaseToken: String
    )
    {
    }

    private fun handlePurchase(purchase: Purchase)
    {
        if (activ == null) return

        // Only purchased, unacknowledged items are acknowledged; pending and other states are left
        // alone.
        when (purchase.purchaseState)
        {
            Purchase.PurchaseState.PURCHASED ->
            {
                if (!purchase.isAcknowledged)
                {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    billingClient?.acknowledgePurchase(acknowledgePurchaseParams) {
                        if (it.responseCode == BillingClient.BillingResponseCode.OK)
                        {
                            // Fires for any acknowledged product, including the one-time in-app
                            // item, since the purchased product is not checked.
                            subActiveLiveData.postValue(true)
                        }
                        else
                        {
                            //wrong purchase
                        }
                    }
                }
                else
                {
                    //already acknowledged purchase
                }
            }
            else ->
            {

            }
        }
    }

    /**
     * Builds the billing client and starts the connection.
     */
    fun setupBillingClient()
    {
        billingClient = BillingClient.newBuilder(application)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient?.startConnection(object : BillingClientStateListener
        {
            override fun onBillingSetupFinished(billingResult: BillingResult)
            {
                // Details and purchases are only queried after a successful connection; any other
                // code marks the subscription inactive.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                {
                    //Query SKUs -> Query Purchases
                    querySkuDetails()
                    checkSubs()
                }
                else
                {
                    subActiveLiveData.postValue(false)
                }
            }

            override fun onBillingServiceDisconnected()
            {
                println("BILLING | onBillingServiceDisconnected | DISCONNECTED")
            }
        })
    }

    /**
     * In order to make purchases, you need the [SkuDetails] for the item or subscription.
     * This is an asynchronous call that will receive a result in [onSkuDetailsResponse].
     */
    private fun querySkuDetails()
    {
        //Query for subscription
        val params = SkuDetailsParams.newBuilder()
        val skuList = ArrayList<String>()
        skuList.add(SUB1)
        skuList.add(SUB2)
        skuList.add(SUB3)
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        billingClient?.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener
        {
            // Each listener builds its own map, and posting it replaces the LiveData value with a
            // map keyed by product id, the key purchase looks up.
            val SUBSCRIPTIONS = mutableMapOf<String, SkuDetails>()

            override fun onSkuDetailsResponse(
                billingResult: BillingResult,
                skuDetailsList: MutableList<SkuDetails>?
            )
            {
                when (billingResult.responseCode)
                {
                    BillingClient.BillingResponseCode.OK ->
                    {
                        if (skuDetailsList != null)
                            for (skuDetails in skuDetailsList)
                            {
                                SUBSCRIPTIONS[skuDetails.sku] = skuDetails
                            }
                        // Only posted on OK; on other codes subsLiveData keeps its previous value,
                        // null at first, so purchase returns early.
                        subsLiveData.postValue(SUBSCRIPTIONS)
                    }
                }
            }
        })

        //Query for inapp
        val params2 = SkuDetailsParams.newBuilder()
        val skuList2 = ArrayList<String>()
        skuList2.add(INAP)
        params2.setSkusList(skuList2).setType(BillingClient.SkuType.INAPP)
        billingClient?.querySkuDetailsAsync(params2.build(), object : SkuDetailsResponseListener
        {
            val INAPPS = mutableMapOf<String, SkuDetails>()

            override fun onSkuDetailsResponse(
                billingResult: BillingResult,
                skuDetailsList: MutableList<SkuDetails>?
            )
            {
                when (billingResult.responseCode)
                {
                    BillingClient.BillingResponseCode.OK ->
                    {
                        if (skuDetailsList != null)
                            for (skuDetails in skuDetailsList)
                            {
                                INAPPS[skuDetails.sku] = skuDetails
                            }
                        // Same rule for the in-app item: without an OK response purchaseInApp
                        // finds no details and returns.
                        inappLiveData.postValue(INAPPS)
                    }
                }
            }
        })
    }
}
