/*
 * Registers the app's single high-importance notification channel as soon as the application
 * process starts, so notifications built on AppConstants.channel1Id have a channel before any is
 * posted.
 */
package com.britelix.directmessage.statussaver.utility.notification

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.britelix.directmessage.statussaver.utility.AppConstants

class AppNotification : Application() {

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        // NotificationChannel exists only from API 26, and older versions post notifications
        // without channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel1 = NotificationChannel(AppConstants.channel1Id,
                    "Channel 1", NotificationManager.IMPORTANCE_HIGH)
            channel1.description = "Description : This is a channel"

            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel1)
        }
    }
}
