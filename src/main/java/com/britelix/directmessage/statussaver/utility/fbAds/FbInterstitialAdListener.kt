package com.britelix.directmessage.statussaver.utility.fbAds

/**
 * Told when the interstitial shown by FacebookAdsUtility is closed, with the data given to show it.
 */
interface FbInterstitialAdListener {
    fun onInterstitialDismissed(fbInterstitialAdData: FbInterstitialAdData<Any>?)
}
