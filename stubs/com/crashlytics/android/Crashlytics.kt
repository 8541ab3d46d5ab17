// Stand-in for Crashlytics (a crash reporting service, not served): each call is written to the log.
package com.crashlytics.android

import android.util.Log

class Crashlytics {
    companion object {
        fun logException(throwable: Throwable) {
            Log.e("Crashlytics", "logException", throwable)
        }
    }
}
