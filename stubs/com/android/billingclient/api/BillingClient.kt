// Stand-in for Google Play Billing (a billing service, not served). It answers as for a user who has
// not paid: it connects and is ready, holds no purchases, offers the products asked for, and every
// billing flow ends as cancelled by the user.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    var isReady = false
        private set

    /**
     * The setup listener is called at once on the caller's thread, and
     * onBillingServiceDisconnected is never called; the real client connects to the Play Store and
     * reports later.
     */
    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = true
        stateListener.onBillingSetupFinished(BillingResponse.OK)
    }

    fun queryPurchases(skuType: String): Purchase.PurchasesResult =
            Purchase.PurchasesResult(BillingResponse.OK, mutableListOf())

    fun querySkuDetailsAsync(params: SkuDetailsParams, responseListener: SkuDetailsResponseListener) {
        responseListener.onSkuDetailsResponse(BillingResponse.OK,
                params.skusList.filterNotNull().map { SkuDetails(it, params.skuType) }.toMutableList())
    }

    /**
     * The listener hears USER_CANCELED before this returns, with no purchase screen; the real
     * client shows the Play purchase screen and reports through the listener afterwards.
     */
    fun launchBillingFlow(activity: Activity?, params: BillingFlowParams): Int {
        listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null)
        return BillingResponse.USER_CANCELED
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): BillingClient = BillingClient(listener!!)
    }

    object BillingResponse {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_ALREADY_OWNED = 7
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    companion object {
        fun newBuilder(context: Context): Builder = Builder(context)
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(responseCode: Int)
    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?)
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: MutableList<SkuDetails>?)
}

class Purchase(val sku: String) {
    class PurchasesResult(val responseCode: Int, val purchasesList: MutableList<Purchase>?)
}

class SkuDetails(val sku: String, val type: String)

class SkuDetailsParams(val skusList: List<String?>, val skuType: String) {
    class Builder {
        private var skusList: List<String?> = emptyList()
        private var skuType = BillingClient.SkuType.INAPP

        fun setSkusList(skusList: List<String?>): Builder {
            this.skusList = skusList
            return this
        }

        fun setType(type: String): Builder {
            skuType = type
            return this
        }

        fun build(): SkuDetailsParams = SkuDetailsParams(skusList, skuType)
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails?) {
    class Builder {
        private var skuDetails: SkuDetails? = null

        fun setSkuDetails(skuDetails: SkuDetails?): Builder {
            this.skuDetails = skuDetails
            return this
        }

        fun build(): BillingFlowParams = BillingFlowParams(skuDetails)
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}
