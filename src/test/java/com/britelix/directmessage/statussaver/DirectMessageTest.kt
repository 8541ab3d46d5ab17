/*
 * Drives the direct-message screen by filling in the number and message fields and clicking send.
 * It then reads the view intent the app starts for the wa.me chat link. The country code comes
 * from the picker, whose default follows the network country, and a tel link opening the main
 * activity shows this screen inside it.
 */
package com.britelix.directmessage.statussaver

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.widget.EditText
import com.britelix.directmessage.statussaver.activity.DirectMessageActivity
import com.britelix.directmessage.statussaver.fragment.DirectMessageFragment
import com.britelix.directmessage.statussaver.fragment.HomePageFragment
import com.rilixtech.CountryCodePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DirectMessageTest {

    /**
     * Returns the next started intent, or null when the click started nothing.
     */
    private fun send(screen: Activity, number: String, message: String): Intent? {
        screen.findViewById<EditText>(R.id.etMobileNumber).setText(number)
        screen.findViewById<EditText>(R.id.etWhatsAppMessage).setText(message)
        screen.findViewById<android.view.View>(R.id.btnSendMessage).performClick()
        return nextStarted()
    }

    @Test
    fun directMessageCardOpensTheScreenThatOpensTheChatLink() {
        // The network country set to in makes the picker default to code 91.
        shadowOf(application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkCountryIso("in")
        clickCard(startMain(), 0)
        val screen = launch(DirectMessageActivity::class.java, nextStarted())
        assertEquals("91", screen.findViewById<CountryCodePicker>(R.id.countryCodePicker).selectedCountryCode)

        val chat = send(screen, "9876543210", "hi there & more")!!
        assertEquals(Intent.ACTION_VIEW, chat.action)
        // Code 91 and number 9876543210 give wa.me/919876543210. The message is form-encoded into
        // the text parameter, with spaces as + and & as %26.
        assertEquals("https://wa.me/919876543210?text=hi+there+%26+more", chat.dataString)
        // The Answers event records the code and the number separated by a space.
        assertTrue(ShadowLog.getLogsForTag("Answers").any { it.msg.contains("91 9876543210") })
    }

    @Test
    fun chatLinkRules() {
        val screen = launch(DirectMessageActivity::class.java)
        // With no network country set, the picker's code here is 1. An empty message leaves out
        // the text parameter altogether.
        assertEquals("https://wa.me/15550100", send(screen, "5550100", "")!!.dataString)
        assertNull(send(screen, "", "hello"))
        assertEquals("Please enter mobile number", lastToast())
    }

    @Test
    fun telLinkOpensTheDirectMessageWithItsDigitsAndBackReturnsHome() {
        // The tel URI keeps only its digits, so +1 (555) 0100 fills the field with 15550100.
        val activity = startMain(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+1 (555) 0100")))
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.llFragmentContainer)
        assertTrue(fragment is DirectMessageFragment)
        assertEquals("15550100", activity.findViewById<EditText>(R.id.etMobileNumber).text.toString())

        // The picker code is still prefixed, so a number that already starts with 1 becomes
        // 115550100.
        assertEquals("https://wa.me/115550100?text=hi", send(activity, "15550100", "hi")!!.dataString)
        assertNull(send(activity, "", ""))
        assertEquals("Please enter mobile number", lastToast())

        // Back from the direct-message fragment returns to the home fragment instead of finishing
        // the activity.
        activity.onBackPressed()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.llFragmentContainer) is HomePageFragment)
    }
}
