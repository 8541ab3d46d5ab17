/*
 * Posts a reminder notification when the app has gone unused for more than three days.
 * NotificationReceiver enqueues work here, and onHandleWork calls shouldShowNotification, which
 * compares the last-used timestamp kept as a string in shared preferences with the current time.
 * Only when that check passes does it build a notification on the channel AppNotification
 * registers, which opens MainActivity when tapped, and log an analytics event.
 */
package com.britelix.directmessage.statussaver.utility.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.support.v4.app.JobIntentService
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import com.britelix.directmessage.statussaver.R
import com.britelix.directmessage.statussaver.activity.MainActivity
import com.britelix.directmessage.statussaver.utility.AppConstants
import com.britelix.directmessage.statussaver.utility.AppUtils
import com.britelix.directmessage.statussaver.utility.FabricEventTracking
import com.britelix.directmessage.statussaver.utility.FabricEventsConstants

class NotificationService : JobIntentService() {

    /**
     * JobIntentService runs this on a worker thread and stops itself when finished.
     */
    override fun onHandleWork(intent: Intent) {
        if (shouldShowNotification()) {
            val defaultNotificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            // Request code 0 with no flags means later calls reuse the same PendingIntent for
            // MainActivity.
            val pendingIntent = PendingIntent.getActivity(this, 0,
                    Intent(this, MainActivity::class.java), 0)

            val notificationManager = NotificationManagerCompat.from(this)

            val builder = NotificationCompat.Builder(this, AppConstants.channel1Id)
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setContentTitle("WhatsApp Tools")
                    .setContentText("It has been a few days since you have used the WhatsApp Tools app.")
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_REMINDER)
                    .setSound(defaultNotificationSound)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)

            // The fixed id 1 makes a new reminder replace one still on screen instead of stacking.
            notificationManager.notify(1, builder.build())

            FabricEventTracking.logFabricCustomEvent(FabricEventsConstants.USER_INACTIVE_NOTIFICATION)
        }
    }

    fun shouldShowNotification(): Boolean {
        val currentTime = System.currentTimeMillis()

        // This is null when nothing was stored, which gives no reminder, and a non-numeric stored
        // string makes toLong throw.
        val lastOpenedTime = AppUtils.getStringFromSharedPrefs(this, AppConstants.APP_LAST_USED_KEY)?.toLong()

        // Remind only after three days without use
        if (lastOpenedTime != null && (currentTime - lastOpenedTime) > 259200000L)
            // 259200000 ms is 3 × 24 × 3600 × 1000, so a four-day gap of 345600000 ms passes the
            // check.
            return true

        return false
    }

}
