// Stand-in for Firebase Analytics (an analytics service, not served): each event is written to the log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "logEvent $name $params")
    }

    companion object {
        fun getInstance(context: Context): FirebaseAnalytics = FirebaseAnalytics()
    }
}
