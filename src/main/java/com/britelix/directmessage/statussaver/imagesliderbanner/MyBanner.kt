/*
 * Holds one banner entry, an app name, an image URL and a store URL, which Gson fills from
 * matching JSON keys.
 */
package com.britelix.directmessage.statussaver.imagesliderbanner

import com.google.gson.annotations.SerializedName

class MyBanner() {
    @SerializedName("appName")
    var appName: String? = null

    @SerializedName("imageUrl")
    var imageUrl: String? = null

    @SerializedName("playStoreUrl")
    var playStoreUrl: String? = null

}
