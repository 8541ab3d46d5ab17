package com.britelix.directmessage.statussaver

import android.app.AlarmManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.britelix.directmessage.statussaver.activity.StatusSaverActivity
import com.britelix.directmessage.statussaver.utility.AppConstants
import com.britelix.directmessage.statussaver.utility.AppUtils
import com.facebook.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Test
    fun startShowsTheHomeGridAndSchedulesTheReminder() {
        val activity = startMain()
        assertEquals(activity.getString(R.string.app_name), activity.supportActionBar!!.title)
        val grid = activity.findViewById<RecyclerView>(R.id.rvCategory)
        val shown = (0 until grid.childCount).map { grid.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
                .map { it.findViewById<android.widget.TextView>(R.id.tvCategory).text.toString() }
        assertEquals(listOf("Direct Message", "Status Saver", "Rate Us", "Share"), shown)
        assertTrue(activity.findViewById<LinearLayout>(R.id.fbAdContainer).getChildAt(0) is AdView)
        assertNotNull(AppUtils.getStringFromSharedPrefs(activity, AppConstants.APP_LAST_USED_KEY))
        assertTrue(AppUtils.getBooleanFromSharedPrefs(activity, AppConstants.SP_FIRST_LAUNCH_KEY))
        val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        assertNotNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun statusSaverCardAsksForStorageThenOpensTheStatusSaver() {
        val activity = startMain()
        clickCard(activity, 1)
        answerDexter(true)
        idle()
        assertEquals(StatusSaverActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
