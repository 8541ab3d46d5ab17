/*
 * Checks the home screen: its title, the visible category cards, the banner ad, the values stored
 * on start and the reminder alarm. It also follows each card or menu action to the intent, dialog
 * or toast it produces. Cards that need storage go through Dexter first via answerDexter. After
 * that, nextStarted yields what the app started after the permission answer.
 */
package com.britelix.directmessage.statussaver

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.britelix.directmessage.statussaver.activity.StatusSaverActivity
import com.britelix.directmessage.statussaver.utility.AppConstants
import com.britelix.directmessage.statussaver.utility.AppUtils
import com.codemybrainsout.ratingdialog.RatingDialog
import com.facebook.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Test
    fun startShowsTheHomeGridAndSchedulesTheReminder() {
        val activity = startMain()
        assertEquals(activity.getString(R.string.app_name), activity.supportActionBar!!.title)
        val grid = activity.findViewById<RecyclerView>(R.id.rvCategory)
        // Only visible rows count, which leaves out the hidden Remove Ads card at position 4.
        val shown = (0 until grid.childCount).map { grid.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
                .map { it.findViewById<TextView>(R.id.tvCategory).text.toString() }
        assertEquals(listOf("Direct Message", "Status Saver", "Rate Us", "Share"), shown)
        assertTrue(activity.findViewById<LinearLayout>(R.id.fbAdContainer).getChildAt(0) is AdView)
        // On start, MainActivity stores a last-used value and the first-launch flag and schedules
        // an alarm, which ReminderTest fires.
        assertNotNull(AppUtils.getStringFromSharedPrefs(activity, AppConstants.APP_LAST_USED_KEY))
        assertTrue(AppUtils.getBooleanFromSharedPrefs(activity, AppConstants.SP_FIRST_LAUNCH_KEY))
        val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        assertNotNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun privacyPolicyMenuOpensThePolicyPage() {
        val activity = startMain()
        shadowOf(activity).clickMenuItem(R.id.mPrivacyPolicy)
        val intent = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(activity.getString(R.string.privacy_policy_url), intent.dataString)
    }

    @Test
    fun statusSaverCardAsksForStorageThenOpensTheStatusSaver() {
        clickCard(startMain(), 1)
        answerDexter(true)
        // The DexterActivity intent was consumed in answerDexter, so this is the screen the card
        // opens once storage is granted.
        assertEquals(StatusSaverActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun permanentlyDeniedStorageOffersTheAppSettings() {
        clickCard(startMain(), 1)
        answerDexter(false)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button of the dialog shown after a permanent denial opens this app's
        // details page in the system settings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val intent = nextStarted()!!
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals(Uri.fromParts("package", application.packageName, null), intent.data)
    }

    @Test
    fun rateUsShowsTheRatingDialogAndThanksForLowRatingFeedback() {
        clickCard(startMain(), 2)
        val dialog = ShadowDialog.getLatestDialog() as RatingDialog
        // A two-star rating shows the feedback form; submitting it with text shows the thanks
        // toast.
        dialog.ratingBarView.rating = 2f
        dialog.findViewById<EditText>(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)!!.setText("More")
        dialog.formSumbitTextView.performClick()
        assertEquals("Thanks for the feedback", lastToast())
    }

    @Test
    fun shareCardSendsTheShareTextWithTheStoreLink() {
        val activity = startMain()
        // Position 3 is Share, which also asks for storage before it starts the chooser.
        clickCard(activity, 3)
        answerDexter(true)
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        // The share text is the header, a newline, and a store link built from share_app_link, the
        // package name and share_app_campaign.
        assertTrue(text.startsWith(activity.getString(R.string.share_text_header) + "\n"))
        assertTrue(text.endsWith(activity.getString(R.string.share_app_link) + application.packageName
                + activity.getString(R.string.share_app_campaign)))
        assertEquals("image/*", share.type)
    }
}
