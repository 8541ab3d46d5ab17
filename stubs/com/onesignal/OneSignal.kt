// Stand-in for the OneSignal push service (its SDK needs Google libraries that are not served):
// the set-up chain is kept and logged, and no push is ever received.
package com.onesignal

import android.content.Context
import android.util.Log

class OneSignal {
    enum class OSInFocusDisplayOption { Notification }

    class Builder(private val context: Context) {
        private var displayOption: OSInFocusDisplayOption? = null
        private var unsubscribeWhenDisabled = false

        fun inFocusDisplaying(option: OSInFocusDisplayOption): Builder {
            displayOption = option
            return this
        }

        fun unsubscribeWhenNotificationsAreDisabled(set: Boolean): Builder {
            unsubscribeWhenDisabled = set
            return this
        }

        fun init() {
            Log.i("OneSignal", "init ${context.packageName} $displayOption unsubscribe=$unsubscribeWhenDisabled")
        }
    }

    companion object {
        fun startInit(context: Context): Builder = Builder(context)
    }
}
