/*
 * Names the analytics events and attribute keys that FabricEventTracking sends. The FEATURE_
 * values serve as both attribute key and value inside Module Opened events.
 */
package com.britelix.directmessage.statussaver.utility

class FabricEventsConstants {
    companion object {
        val MODULE_OPENED = "Module Opened"
        val FEATURE_DIRECT_MESSAGE = "Direct Message"
        val FEATURE_STATUS_SAVER = "Status Saver"
        val FEATURE_RATE_US = "Rate Us"
        val FEATURE_SHARE_APP = "Share App"
        val FEATURE_REMOVE_ADS = "Remove Ads"
        val MY_BANNER_ADS = "My Banner Ads Clicked"
        val WHATSAPP_DIRECT_MESSAGE_SEND_CLICKED = "Direct Message Send Clicked"
        val MOBILE_NUMBER = "Mobile Number"
        val REMOVE_ADS_PURCHASED = "Remove Ads Purchased"
        val APP_INSTALL_TRACKING = "App Install Tracking"
        val USER_INACTIVE_NOTIFICATION = "User Inactive Notification"
    }
}
