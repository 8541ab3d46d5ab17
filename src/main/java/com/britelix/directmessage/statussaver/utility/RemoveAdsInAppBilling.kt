/*
 * Sells a one-time Play Billing product that removes ads, and records ownership as a true flag in
 * shared preferences under SP_ADS_REMOVED_KEY. setupBillingClient must run first, since it creates
 * the client the other methods use. Starting a purchase and checking past purchases both wait for
 * the client to be ready by rescheduling themselves every 200 ms. A purchase result arrives
 * asynchronously at onPurchasesUpdated, which sets the same flag.
 */
package com.britelix.directmessage.statussaver.utility

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.britelix.directmessage.statussaver.R

class RemoveAdsInAppBilling(var context: Context?, var activity: Activity?) : PurchasesUpdatedListener {

    /**
     * Accessing this before setupBillingClient throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient

    fun setupBillingClient() {
        billingClient = BillingClient.newBuilder(context!!).setListener(this).build()

        // The callbacks are empty, so readiness is detected only by polling isReady.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {

            }

            override fun onBillingServiceDisconnected() {

            }
        })
    }

    /**
     * Any code other than OK or ITEM_ALREADY_OWNED, such as a cancelled purchase, shows nothing
     * and leaves the flag unchanged; the purchases list is not inspected.
     */
    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            Toast.makeText(context, "Please restart the app to remove ads", Toast.LENGTH_LONG).show()
            FabricEventTracking.logRemoveAdsPurchased()
            context?.let { AppUtils.saveBooleanInSharedPrefs(it, AppConstants.SP_ADS_REMOVED_KEY, true) }
        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            Toast.makeText(context, "Ads are already removed", Toast.LENGTH_LONG).show()
            context?.let { AppUtils.saveBooleanInSharedPrefs(it, AppConstants.SP_ADS_REMOVED_KEY, true) }
        }
    }

    fun removeAdsClickListener() {
        if (billingClient.isReady) {
            val params = SkuDetailsParams.newBuilder()
                    .setSkusList(arrayListOf(context?.getString(R.string.remove_ad_product_id)))
                    .setType("inapp")
                    .build()

            billingClient.querySkuDetailsAsync(params, object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: MutableList<SkuDetails>?) {
                    // A failed query returns silently, so no billing flow opens.
                    if (responseCode != BillingClient.BillingResponse.OK)
                        return
                    launchBillingFlow(skuDetailsList)
                }
            })
        } else {
            Toast.makeText(context, "Loading... Please Wait!", Toast.LENGTH_SHORT).show()
            // The no-argument Handler posts to the calling thread's Looper; retries repeat with no
            // limit until the client is ready.
            Handler().postDelayed({
                removeAdsClickListener()
            }, 200)
        }
    }

    private fun launchBillingFlow(skuDetailsList: MutableList<SkuDetails>?) {
        val params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsList?.get(0))
                .build()
        billingClient.launchBillingFlow(activity, params)
    }

    fun isItemalreadyPurchased() {
        if (billingClient.isReady) {
            val purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP)

            (0 until (purchases.purchasesList?.size ?: 0)).forEach {
                val purchase = purchases.purchasesList?.get(it)
                if (purchase?.sku == context?.getString(R.string.remove_ad_product_id))
                    context?.let { context -> AppUtils.saveBooleanInSharedPrefs(context, AppConstants.SP_ADS_REMOVED_KEY, true) }
            }

        } else {
            Handler().postDelayed({
                isItemalreadyPurchased()
            }, 200)
        }
    }

}
