/*
 * Covers the inactivity reminder. MainActivity schedules a daily alarm, whose receiver enqueues
 * NotificationService as a job, and the service posts a notification only when the stored
 * last-used time is more than three days old. fireReminderAlarm runs that chain by hand: it sends
 * the alarm's pending intent, idles the looper, checks the pending job and calls onHandleWork
 * directly. Tests start MainActivity first, because the alarm and the last-used value come from
 * it.
 */
package com.britelix.directmessage.statussaver

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.support.v4.app.JobIntentService
import com.britelix.directmessage.statussaver.activity.MainActivity
import com.britelix.directmessage.statussaver.utility.AppConstants
import com.britelix.directmessage.statussaver.utility.AppUtils
import com.britelix.directmessage.statussaver.utility.notification.NotificationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReminderTest {

    private val day = AlarmManager.INTERVAL_DAY

    /**
     * Stores the time as milliseconds in text; days times the Long interval is computed as Long,
     * so four days is 345,600,000 ms before now.
     */
    private fun lastOpenDaysAgo(days: Int) = AppUtils.saveStringInSharedPrefs(application,
            AppConstants.APP_LAST_USED_KEY, (System.currentTimeMillis() - days * day).toString())

    private val notifications get() = shadowOf(application.getSystemService(NotificationManager::class.java))

    /** Fires the alarm MainActivity scheduled, then runs the work its receiver enqueued. */
    private fun fireReminderAlarm() {
        val alarm = shadowOf(application.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
        assertEquals(day, alarm.interval)
        // JobIntentService keeps its enqueuers for the process, holding an earlier test's JobScheduler.
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Sending the pending intent delivers the broadcast, and idling lets the receiver enqueue
        // its work.
        alarm.operation!!.send()
        idle()
        val job = application.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(NotificationService::class.java.name, job.service.className)
        // onHandleWork is protected, so it is called through reflection on a newly created
        // service, with an empty intent.
        NotificationService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
                .invoke(Robolectric.buildService(NotificationService::class.java).create().get(), Intent())
    }

    @Test
    fun alarmRemindsAUserAwayForOverThreeDays() {
        startMain()
        // Written after startMain, which stores the current time, so the service sees an open four
        // days ago.
        lastOpenDaysAgo(4)
        fireReminderAlarm()
        val reminder = notifications.allNotifications.single()
        assertEquals(AppConstants.channel1Id, reminder.channelId)
        // The notification's channel must already exist on the manager, so the service creates it
        // as well.
        assertNotNull(application.getSystemService(NotificationManager::class.java).getNotificationChannel(AppConstants.channel1Id))
        // Tapping the reminder opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(reminder.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun alarmAfterARecentOpenPostsNothing() {
        startMain()
        // startMain has just stored the current time, so the check finds the app recently used and
        // posts nothing.
        fireReminderAlarm()
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun shouldShowNotificationOnlyAfterThreeDays() {
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        // With no stored time the answer is false; two days stays false and four days becomes
        // true.
        assertFalse(service.shouldShowNotification())
        lastOpenDaysAgo(2)
        assertFalse(service.shouldShowNotification())
        lastOpenDaysAgo(4)
        assertTrue(service.shouldShowNotification())
    }
}
