/*
 * Handles start-up bookkeeping for the main screen: one-time install attribution, a daily reminder
 * alarm and the last-open timestamp, kept through AppUtils shared preferences. trackInstall runs
 * only in release builds and only while the first-launch flag is unset. It opens an install
 * referrer connection, parses the source and medium from the referrer string, and logs them to
 * Fabric and Firebase Analytics. The referrer client is kept in a field so the asynchronous setup
 * callback can read it and close the connection.
 */
package com.britelix.directmessage.statussaver.presenter

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.britelix.directmessage.statussaver.BuildConfig
import com.britelix.directmessage.statussaver.imagesliderbanner.API
import com.britelix.directmessage.statussaver.utility.AppConstants
import com.britelix.directmessage.statussaver.utility.AppUtils
import com.britelix.directmessage.statussaver.utility.FabricEventTracking
import com.britelix.directmessage.statussaver.utility.FabricEventsConstants
import com.britelix.directmessage.statussaver.utility.notification.NotificationReceiver

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainActivityPresenter(var context: Context) {
    /**
     * Assigned only in trackInstall's release branch, just before startConnection; the callbacks
     * read it after that.
     */
    private lateinit var referrerClient : InstallReferrerClient

    fun trackInstall(){
        // The && short-circuits, so isFirstLaunch, which also saves the flag, runs only in release
        // builds; other build types leave the flag unset.
        if(BuildConfig.BUILD_TYPE == "release" && isFirstLaunch()){

            val firebaseAnalytics : FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

            referrerClient = InstallReferrerClient.newBuilder(context).build()
            referrerClient.startConnection(object : InstallReferrerStateListener {

                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    // Only OK is handled; any other code just closes the connection, and since the
                    // flag is already saved this install is not tried again.
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            // Connection established.
                            val response = referrerClient.installReferrer
                            // A missing key gives an empty value.
                            // Example: "utm_source=google-play&utm_medium=cpc" gives click_source
                            // "google_play".
                            val click_source = response.installReferrer.substringAfter("utm_source=", "")
                                    .substringBefore("&")
                                    .replace("-","_")

                            // Later parameters are dropped, so "cpc&utm_term=x" gives "cpc".
                            val click_medium = response.installReferrer.substringAfter("utm_medium=", "")
                                    .substringBefore("&")
                                    .replace("-","_")

                            // Example: source "google_play" and medium "cpc" give the event name
                            // "ak_google_play__cpc"; with neither key present it is "ak___".
                            val akUtmSourceForFb = "ak_"+click_source+"__"+click_medium

                            if(BuildConfig.BUILD_TYPE == "debug") {
                                Toast.makeText(context, response.installReferrer, Toast.LENGTH_LONG).show()
                                Log.e("DEVTAG",response.installReferrer)
                                Log.e("DEVTAG", response.referrerClickTimestampSeconds.toString())
                                Log.e("DEVTAG", response.installBeginTimestampSeconds.toString())
                                Log.e("DEVTAG", akUtmSourceForFb)
                            }
                            /*Fabric events*/
                            FabricEventTracking.logFabricCustomEvent(FabricEventsConstants.APP_INSTALL_TRACKING,response.installReferrer , response.installReferrer)

                            /*For FB*/
                            val bundle = Bundle()
                            // The full raw referrer goes in the parameter, so values dropped by
                            // the parsing above are still recorded.
                            bundle.putString("install_source", response.installReferrer)
                            firebaseAnalytics.logEvent(akUtmSourceForFb, bundle)
                        }
                    }
                    // Runs after the referrer was read and for every response code, releasing the
                    // service binding once setup has reported.
                    referrerClient.endConnection()
                }

                // Nothing reconnects on disconnection, and with the first-launch flag already
                // saved no later launch retries.
                override fun onInstallReferrerServiceDisconnected() {
                }
            })
        }
    }


    /**
     * Reads and sets the flag in one step: the first call stores true and returns true, so every
     * later call returns false.
     */
    private fun isFirstLaunch(): Boolean{
        if(!AppUtils.getBooleanFromSharedPrefs(context,
                        AppConstants.SP_FIRST_LAUNCH_KEY)){
            AppUtils.saveBooleanInSharedPrefs(context,
                    AppConstants.SP_FIRST_LAUNCH_KEY,
                    true)
            return true
        }
        return false
    }

    private fun getKeysFromServer(){
        val api = Retrofit.Builder()
                .baseUrl("https://keys-server.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(API::class.java)

        // On failure, or an answer without a body, the previously stored keys JSON is left
        // untouched; otherwise the body's toString() replaces it.
        api.getServerKeys().enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                AppUtils.saveStringInSharedPrefs(context,
                        AppConstants.SP_WATOOLS_KEYS_JSON,
                        response.body()?.toString() ?: return)
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
            }

        })
    }




    /**
     * Wakes NotificationReceiver about once a day; the same PendingIntent replaces any earlier
     * schedule.
     */
    fun sendNotificationToInactiveUsers(){
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(context, 0,
                Intent(context, NotificationReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
        // The first alarm fires about a day from now, not immediately; RTC_WAKEUP wakes the
        // device, and the inexact variant lets the system shift and batch deliveries.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent)
    }


    /**
     * Uses the context argument, not the presenter's own; the time is stored as a millisecond
     * string, so readers must parse it as a Long.
     */
    fun saveLastAppOpen(context: Context){
        AppUtils.saveStringInSharedPrefs(context,AppConstants.APP_LAST_USED_KEY,
                System.currentTimeMillis().toString())
    }

}
