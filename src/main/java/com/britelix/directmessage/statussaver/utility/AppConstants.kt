/*
 * Holds the app's shared names: fragment tags, tab argument keys and values, a status folder path,
 * the shared-preferences file name and keys, ad network names, and a notification channel and id.
 * They live in a companion object, so callers read AppConstants.NAME without an instance. Only
 * TEST_DEVICE_ID_HASH is a const; the rest are plain vals read through getters.
 */
package com.britelix.directmessage.statussaver.utility

class AppConstants {
    companion object {
        val HOME_PAGE_FRAGMENT_NAME: String = "HomePageFragment"
        val DIRECT_MESSAGE_FRAGMENT: String = "DirectMessageFragment"
        val STATUS_SAVER_FRAGMENT: String = "StatusSaverFragment"
        val WHATSAPP_STATUS_PATH: String = "/WhatsApp/Media/.Statuses"
        val TAB_TYPE = "tabType"
        val TAB_TYPE_IMAGES = "Images"
        val TAB_TYPE_VIDEOS = "Videos"
        val WHATSAPP_STATUS_FILES = "whatsAppStatusFiles"
        val HOME_PAGE_ITEM_CLICK_LISTENER = "HomePageItemClickListener"
        val APP_FOLDER_NAME = "WhatsApp Status Saver"
        val SELECTED_POSITION = "selected_position"
        const val TEST_DEVICE_ID_HASH = "YOUR_TEST_DEVICE_ID_HASH"
        /**
         * Name of the single preferences file that every AppUtils read and write opens.
         */
        val SHARED_PREFS_KEY = "watools_shared_prefs"
        val SP_ADS_REMOVED_KEY = "sp_ads_removed"
        val SP_FIRST_LAUNCH_KEY = "sp_is_first_launch"
        val APP_ADD_TYPE_FB = "facebook"
        val APP_ADD_TYPE_ADMOB = "admob"
        val channel1Id: String = "channel_1"
        val NOTIFICATION_INACTIVE_USERS: Int = 109
        val APP_LAST_USED_KEY: String = "app_last_used_time"
        val SP_WATOOLS_KEYS_JSON: String = "watools-keys.json"
    }
}
