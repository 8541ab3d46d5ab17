package com.britelix.directmessage.statussaver.utility.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.app.JobIntentService

class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val i = Intent(context, NotificationService::class.java)
        // Every broadcast enqueues the service's work (Android 8 refuses startService from the
        // background); whether a reminder is shown is decided there. 1 is the service's job id.
        context?.let { JobIntentService.enqueueWork(it, NotificationService::class.java, 1, i) }
    }

}
