package com.britelix.directmessage.statussaver.utility.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val i = Intent(context, NotificationService::class.java)
        // Every broadcast starts the service; whether a reminder is shown is decided there.
        context?.startService(i)
    }

}
