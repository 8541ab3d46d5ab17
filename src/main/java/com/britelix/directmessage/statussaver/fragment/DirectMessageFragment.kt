/*
 * Builds a chat link from a chosen country code, a typed mobile number and an optional message,
 * and opens it with an ACTION_VIEW intent. The number field can be prefilled through the secondary
 * constructor, and the country picker is preset from the phone's network country. All views are
 * looked up from the fragment's inflated view, so setup runs only once onViewCreated has supplied
 * that view. A click with an empty number shows a toast instead of opening anything.
 */
package com.britelix.directmessage.statussaver.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import com.rilixtech.CountryCodePicker
import com.britelix.directmessage.statussaver.R
import com.britelix.directmessage.statussaver.utility.FabricEventTracking

import java.net.URLEncoder

@SuppressLint("ValidFragment")
class DirectMessageFragment() : Fragment() {

    /**
     * Digits put into the number field when the view is set up; it stays empty when the
     * no-argument constructor is used, because the value is not kept in the fragment's arguments.
     */
    var mobileNumber: String = ""

    @SuppressLint("ValidFragment")
    constructor(mobileNumber: String) : this() {
        this.mobileNumber = mobileNumber
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_direct_message, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Runs from onViewCreated, after onCreateView has returned the layout, so view is already set
     * here.
     */
    private fun initViews() {
        view!!.findViewById<AppCompatButton>(R.id.btnSendMessage).setOnClickListener { btnSendMessageOnClick() }
        // The network country ISO, such as "in", preselects the picker; any exception, including
        // the cast failing on a missing service, leaves the picker at its default.
        try {
            val telephonyManager = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val code = telephonyManager.networkCountryIso
            val ccp = view?.findViewById(R.id.countryCodePicker) as CountryCodePicker
            ccp.setCountryForNameCode(code)
        } catch (e: Exception) {
        }

        if (!TextUtils.isEmpty(mobileNumber)) {
            view!!.findViewById<EditText>(R.id.etMobileNumber).setText(mobileNumber)
        }
    }

    private fun btnSendMessageOnClick() {
        val etWhatsAppMessage = view!!.findViewById(R.id.etWhatsAppMessage) as EditText
        val message = etWhatsAppMessage.text
        val etMobileNumber = view!!.findViewById(R.id.etMobileNumber) as EditText
        val mobileNumber = etMobileNumber.text
        val countryCodePicker = view!!.findViewById(R.id.countryCodePicker) as CountryCodePicker
        val selectedCode = countryCodePicker.selectedCountryCode
        if (!TextUtils.isEmpty(mobileNumber)) {
            val intent = Intent(Intent.ACTION_VIEW)

            var url = "https://wa.me/" + selectedCode + mobileNumber

            if (!TextUtils.isEmpty(message)) {
                // Form encoding turns "Hi there" into "Hi+there" before it is added as the text
                // parameter.
                val utf8Message = URLEncoder.encode(message.toString(), "UTF-8")
                url = "$url?text=$utf8Message"
            }

            intent.data = Uri.parse(url)
            startActivity(intent)
            FabricEventTracking.logDirectMessageSendClicked(selectedCode, mobileNumber)
        } else {
            Toast.makeText(context, "Please enter mobile number", Toast.LENGTH_SHORT).show()
        }
    }

}
