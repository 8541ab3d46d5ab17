/*
 * Sends custom analytics events through Crashlytics Answers, taking event names and attribute keys
 * from FabricEventsConstants. Every method first checks that BuildConfig.BUILD_TYPE is "release",
 * so other build types send nothing. Callers supply a home-page position, an app name, a phone
 * number, or free-form event names and attributes.
 */
package com.britelix.directmessage.statussaver.utility

import android.text.Editable
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.britelix.directmessage.statussaver.BuildConfig

class FabricEventTracking {
    companion object {

        /**
         * Maps home-page positions 0 to 4 to feature names and logs each as a Module Opened event.
         * For example, 2 logs Rate Us. Any other position logs nothing.
         */
        fun logHomePageEvent(position: Int) {
            when (position) {
                0 -> logCustomEvent(FabricEventsConstants.FEATURE_DIRECT_MESSAGE)
                1 -> logCustomEvent(FabricEventsConstants.FEATURE_STATUS_SAVER)
                2 -> logCustomEvent(FabricEventsConstants.FEATURE_RATE_US)
                3 -> logCustomEvent(FabricEventsConstants.FEATURE_SHARE_APP)
                4 -> logCustomEvent(FabricEventsConstants.FEATURE_REMOVE_ADS)
            }
        }

        private fun logCustomEvent(screenName: String) {
            if (BuildConfig.BUILD_TYPE == "release") {
                // The feature name serves as both the attribute key and its value.
                Answers.getInstance().logCustom(CustomEvent(FabricEventsConstants.MODULE_OPENED).putCustomAttribute(screenName, screenName))
            }
        }

        fun logSelfAppAds(appName: String) {
            if (BuildConfig.BUILD_TYPE == "release") {
                Answers.getInstance().logCustom(CustomEvent(FabricEventsConstants.MY_BANNER_ADS).putCustomAttribute(appName, appName))
            }
        }

        fun logDirectMessageSendClicked(countryCode: String, mobileNumber: Editable) {
            if (BuildConfig.BUILD_TYPE == "release") {
                // The attribute value joins the country code and the number's text with a space,
                // so "+91" and "98765" become "+91 98765".
                Answers.getInstance().logCustom(CustomEvent(FabricEventsConstants.WHATSAPP_DIRECT_MESSAGE_SEND_CLICKED).putCustomAttribute(FabricEventsConstants.MOBILE_NUMBER, countryCode + " " + mobileNumber))
            }
        }

        fun logRemoveAdsPurchased() {
            if (BuildConfig.BUILD_TYPE == "release") {
                Answers.getInstance().logCustom(CustomEvent(FabricEventsConstants.REMOVE_ADS_PURCHASED))
            }
        }

        fun logFabricCustomEvent(eventName:String, customEventKey: String, customEventValue: String) {
            if (BuildConfig.BUILD_TYPE == "release") {
                Answers.getInstance().logCustom(CustomEvent(eventName).putCustomAttribute(customEventKey, customEventValue))
            }
        }

        /**
         * This overload sends the named event with no attributes.
         */
        fun logFabricCustomEvent(eventName:String) {
            if (BuildConfig.BUILD_TYPE == "release") {
                Answers.getInstance().logCustom(CustomEvent(eventName))
            }
        }
    }
}
