// Stand-in for Facebook's Audience Network SDK (an ad service, not rebuilt here). It never fills:
// every load reports NO_FILL to the ad's listener, so no ad is ever shown.
package com.facebook.ads

import android.content.Context
import android.util.Log
import android.widget.LinearLayout

interface Ad {
    fun loadAd()
    fun destroy()
}

class AdError(val errorCode: Int, val errorMessage: String) {
    companion object {
        val NO_FILL = AdError(1001, "No fill")
    }
}

interface AdListener {
    fun onError(ad: Ad, adError: AdError)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDismissed(ad: Ad)
}

enum class AdSize(val height: Int) {
    BANNER_HEIGHT_50(50), RECTANGLE_HEIGHT_250(250)
}

object AdSettings {
    fun addTestDevice(deviceIdHash: String) {
        Log.i("AdSettings", "test device $deviceIdHash")
    }
}

class AdView(context: Context, val placementId: String, val adSize: AdSize) : LinearLayout(context), Ad {
    private var listener: AdListener? = null

    fun setAdListener(listener: AdListener) {
        this.listener = listener
    }

    override fun loadAd() {
        listener?.onError(this, AdError.NO_FILL)
    }

    override fun destroy() {
        listener = null
    }
}

class InterstitialAd(context: Context, val placementId: String) : Ad {
    private var listener: InterstitialAdListener? = null

    /**
     * Fixed at false in this stub, so show() always returns false. In the real SDK, isAdLoaded
     * becomes true once a load succeeds.
     */
    val isAdLoaded = false

    fun setAdListener(listener: InterstitialAdListener) {
        this.listener = listener
    }

    override fun loadAd() {
        listener?.onError(this, AdError.NO_FILL)
    }

    fun show(): Boolean = isAdLoaded

    override fun destroy() {
        listener = null
    }
}
