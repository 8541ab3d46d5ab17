/*
 * Places ad views and one interstitial from the Facebook ads SDK. loadAdView keeps every AdView it
 * creates in adViews, and setupFacebookInterstitialAds creates and loads the interstitial that
 * showFacebookInterstitialAd displays later. One listener serves all of these ads: it logs load
 * errors and, when the interstitial is closed, hands the stored listener the stored data. Every
 * load method returns early while the remove-ads flag read at construction is set. destroyFbAds
 * releases only what was loaded before it is called.
 */
package com.britelix.directmessage.statussaver.utility.fbAds

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.britelix.directmessage.statussaver.utility.AppConstants
import com.britelix.directmessage.statussaver.utility.AppUtils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

/**
 * Loads the screen's ad views and interstitial. Once remove-ads is bought (SP_ADS_REMOVED_KEY), a
 * new instance, that is the next start of the app, loads none.
 */
class FacebookAdsUtility(private val context: Context, isTestMode: Boolean, testDeviceId: String,
                         installerPackageName: String?) {

    private val adsRemoved = AppUtils.getBooleanFromSharedPrefs(context, AppConstants.SP_ADS_REMOVED_KEY)
    private val adViews = ArrayList<AdView>()
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set by each show call and kept afterwards, so a dismissal reports to the listener and data
     * given by the latest show.
     */
    private var dismissedListener: FbInterstitialAdListener? = null
    private var dismissedData: FbInterstitialAdData<Any>? = null

    private val adListener = object : InterstitialAdListener {
        override fun onError(ad: Ad, adError: AdError) {
            Log.w("FacebookAdsUtility", "ad not loaded: ${adError.errorMessage}")
        }

        override fun onInterstitialDismissed(ad: Ad) {
            dismissedListener?.onInterstitialDismissed(dismissedData)
        }
    }

    init {
        // Builds not installed from a store, like test mode, only ever get test ads.
        if (isTestMode || installerPackageName == null) {
            AdSettings.addTestDevice(testDeviceId)
        }
    }

    /**
     * False when no interstitial was set up, when ads are removed, or after destroyFbAds, so
     * callers can check this before showing.
     */
    val isInterstitialAdLoaded: Boolean
        get() = interstitialAd?.isAdLoaded == true

    fun loadFacebookMedRect(placementId: String, container: ViewGroup) {
        loadAdView(placementId, AdSize.RECTANGLE_HEIGHT_250, container)
    }

    fun loadFacebookBannerAdSize50(placementId: String, container: ViewGroup) {
        loadAdView(placementId, AdSize.BANNER_HEIGHT_50, container)
    }

    private fun loadAdView(placementId: String, adSize: AdSize, container: ViewGroup) {
        if (adsRemoved) return
        val adView = AdView(context, placementId, adSize)
        // Added to the layout before loading, so the container holds the AdView even while its ad
        // is still loading or after it failed.
        container.addView(adView)
        adView.setAdListener(adListener)
        adView.loadAd()
        adViews.add(adView)
    }

    fun setupFacebookInterstitialAds(placementId: String) {
        if (adsRemoved) return
        // Each call replaces the stored interstitial, so show and destroy act only on the newest
        // one.
        interstitialAd = InterstitialAd(context, placementId).apply {
            setAdListener(adListener)
            loadAd()
        }
    }

    fun showFacebookInterstitialAd(listener: FbInterstitialAdListener, data: FbInterstitialAdData<Any>?) {
        dismissedListener = listener
        dismissedData = data
        // With no interstitial, nothing is shown and the stored listener is not called.
        interstitialAd?.show()
    }

    /**
     * The AdViews stay in their containers once destroyed, and the stored dismissal listener and
     * data are kept.
     */
    fun destroyFbAds() {
        adViews.forEach { it.destroy() }
        adViews.clear()
        interstitialAd?.destroy()
        interstitialAd = null
    }
}
