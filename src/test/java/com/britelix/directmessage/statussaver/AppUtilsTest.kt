/*
 * Pins getKeyFromJson: it returns a key's value as a string, gives null for a missing key or empty
 * or null input, and throws on malformed JSON.
 */
package com.britelix.directmessage.statussaver

import com.britelix.directmessage.statussaver.utility.AppUtils
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {

    @Test
    fun getKeyFromJsonGivesTheKeysValueAsText() {
        assertEquals("abc", AppUtils.getKeyFromJson("ads", """{"ads":"abc","count":5}"""))
        // A numeric value comes back as its text, so 5 becomes "5".
        assertEquals("5", AppUtils.getKeyFromJson("count", """{"ads":"abc","count":5}"""))
        assertNull(AppUtils.getKeyFromJson("missing", """{"ads":"abc"}"""))
        assertNull(AppUtils.getKeyFromJson("ads", ""))
        assertNull(AppUtils.getKeyFromJson("ads", null))
    }

    @Test(expected = JSONException::class)
    fun getKeyFromJsonRejectsMalformedText() {
        AppUtils.getKeyFromJson("ads", "{ads")
    }
}
