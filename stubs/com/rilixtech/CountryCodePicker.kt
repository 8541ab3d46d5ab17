// Stand-in for the CountryCodePicker widget (not served): a view that shows the selected country's
// calling code. libphonenumber maps an ISO region to that code; it starts at the device locale's
// country, and an empty or unknown region keeps the current one.
package com.rilixtech

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

class CountryCodePicker(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    var selectedCountryCode = ""
        private set

    init {
        setCountryForNameCode(Locale.getDefault().country)
    }

    fun setCountryForNameCode(nameCode: String?) {
        val code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(nameCode?.uppercase(Locale.ROOT))
        if (code != 0) {
            selectedCountryCode = code.toString()
            text = "+$selectedCountryCode"
        }
    }
}
