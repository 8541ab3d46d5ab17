/*
 * Opens a WhatsApp chat for a phone number the user types, and shows a medium-rectangle Facebook
 * ad on the same screen. onCreate loads the ad, wires the send button and tries to preselect the
 * country picker from the network country. On click, the picker's dial code and the typed number
 * form a wa.me link, with the message added as an encoded text query when present. The link is
 * launched as a view intent and then logged. onDestroy releases the ad only if setup got far
 * enough to create the ad helper.
 */
package com.britelix.directmessage.statussaver.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.rilixtech.CountryCodePicker
import com.britelix.directmessage.statussaver.R
import com.britelix.directmessage.statussaver.utility.AppUtils
import com.britelix.directmessage.statussaver.utility.FabricEventTracking
import com.britelix.directmessage.statussaver.utility.fbAds.FacebookAdsUtility
import java.net.URLEncoder

class DirectMessageActivity : AppCompatActivity() {

    private lateinit var facebookAdsUtility: FacebookAdsUtility

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_direct_message)

        setupFacebookAds()

        findViewById<AppCompatButton>(R.id.btnSendMessage)!!.setOnClickListener { btnSendMessageOnClick() }

        // Preselect the country from the network the device is registered on
        try {
            // Any exception from the telephony lookup or the picker is swallowed, so the screen
            // still opens with the picker's default country.
            val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val countryCodeValue = manager.networkCountryIso
            val picker = findViewById<CountryCodePicker>(R.id.countryCodePicker)
            picker!!.setCountryForNameCode(countryCodeValue)
        } catch (e: Exception) {
        }

    }

    private fun btnSendMessageOnClick() {
        val txtMessage = findViewById<EditText>(R.id.etWhatsAppMessage)
        val whatsAppMessage = txtMessage.text

        val txtMobile = findViewById<EditText>(R.id.etMobileNumber)
        val mobileNumber = txtMobile.text

        val picker = findViewById<CountryCodePicker>(R.id.countryCodePicker)
        val countryCode = picker!!.selectedCountryCode

        // Only emptiness is checked; the number's format is passed through as typed.
        if (TextUtils.isEmpty(mobileNumber)) {
            Toast.makeText(this, "Please enter mobile number", Toast.LENGTH_SHORT).show()
        } else {
            val sendIntent = Intent(Intent.ACTION_VIEW)
            var whatsAppURL = "https://wa.me/$countryCode$mobileNumber"
            if (!TextUtils.isEmpty(whatsAppMessage)) {
                // URLEncoder turns spaces into plus signs, so "hi there" becomes ?text=hi+there.
                whatsAppURL += "?text=" + URLEncoder.encode(whatsAppMessage.toString(), "UTF-8")
            }

            sendIntent.data = Uri.parse(whatsAppURL)
            startActivity(sendIntent)

            // This runs only after startActivity returns without throwing, so a failed launch is
            // not logged.
            FabricEventTracking.logDirectMessageSendClicked(countryCode, mobileNumber)
        }

    }

    private fun setupFacebookAds() {
        val testDeviceId = "YOUR_FB_APP_ID"
        val installerPackageName = AppUtils.getInstallerPackageName(this)
        // The helper is assigned before the ad loads into the container; onDestroy depends on this
        // field.
        facebookAdsUtility = FacebookAdsUtility(this, false, testDeviceId, installerPackageName)
        val fbMedRectPlacementId = this.getString(R.string.fb_med_rect_ad_id)
        val fbAdContainer = findViewById<LinearLayout>(R.id.fbAdContainer)
        facebookAdsUtility.loadFacebookMedRect(fbMedRectPlacementId, fbAdContainer)
    }

    override fun onDestroy() {
        // This guard avoids an UninitializedPropertyAccessException if onCreate stopped before
        // setupFacebookAds assigned the helper.
        if (this::facebookAdsUtility.isInitialized) {
            facebookAdsUtility.destroyFbAds()
        }
        super.onDestroy()
    }
}
