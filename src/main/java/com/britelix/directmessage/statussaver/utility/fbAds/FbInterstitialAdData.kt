package com.britelix.directmessage.statussaver.utility.fbAds

/**
 * Data handed to showFacebookInterstitialAd and back to the listener once the ad is dismissed.
 */
class FbInterstitialAdData<T>(val data: T)
