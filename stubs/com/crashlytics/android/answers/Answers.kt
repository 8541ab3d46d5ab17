// Stand-in for Fabric Answers (an analytics service, not served): each event is written to the log.
package com.crashlytics.android.answers

import android.util.Log

class Answers {
    fun logCustom(event: CustomEvent) {
        Log.i("Answers", "logCustom $event")
    }

    companion object {
        private val instance = Answers()

        fun getInstance(): Answers = instance
    }
}
