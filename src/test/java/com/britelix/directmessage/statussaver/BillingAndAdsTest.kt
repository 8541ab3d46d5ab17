/*
 * Checks the remove-ads purchase path and its effect on ads. The billing client here always
 * answers as unpaid, so only direct onPurchasesUpdated calls can set the flag. A set flag stops
 * every ad load on screens started afterwards.
 */
package com.britelix.directmessage.statussaver

import android.widget.LinearLayout
import com.android.billingclient.api.BillingClient.BillingResponse
import com.britelix.directmessage.statussaver.activity.DirectMessageActivity
import com.britelix.directmessage.statussaver.utility.AppConstants
import com.britelix.directmessage.statussaver.utility.AppUtils
import com.britelix.directmessage.statussaver.utility.RemoveAdsInAppBilling
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillingAndAdsTest {

    /**
     * Read again on every access, so each assertion sees the current stored value.
     */
    private val adsRemoved get() = AppUtils.getBooleanFromSharedPrefs(application, AppConstants.SP_ADS_REMOVED_KEY)

    @Test
    fun hiddenRemoveAdsCardGoesThroughBillingThatAnswersUnpaid() {
        val activity = startMain()
        // Position 4 is the Remove Ads card, which HomeTest shows to be hidden. Its billing flow
        // ends as cancelled, so no toast appears and the flag stays unset.
        clickCard(activity, 4)
        assertNull(lastToast())
        assertFalse(adsRemoved)
    }

    @Test
    fun okAndAlreadyOwnedPurchasesRemoveAds() {
        val billing = RemoveAdsInAppBilling(application, null)
        // A cancelled purchase leaves ads on; OK sets the flag and asks for a restart.
        billing.onPurchasesUpdated(BillingResponse.USER_CANCELED, null)
        assertFalse(adsRemoved)
        billing.onPurchasesUpdated(BillingResponse.OK, null)
        assertTrue(adsRemoved)
        assertEquals("Please restart the app to remove ads", lastToast())

        // Cleared first so that ITEM_ALREADY_OWNED has to set the flag again by itself.
        AppUtils.saveBooleanInSharedPrefs(application, AppConstants.SP_ADS_REMOVED_KEY, false)
        billing.onPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null)
        assertTrue(adsRemoved)
    }

    @Test
    fun withAdsRemovedNoAdIsLoaded() {
        AppUtils.saveBooleanInSharedPrefs(application, AppConstants.SP_ADS_REMOVED_KEY, true)
        val activity = startMain()
        // Both screens load ads into fbAdContainer, and with the flag set neither one adds an
        // AdView there.
        assertEquals(0, activity.findViewById<LinearLayout>(R.id.fbAdContainer).childCount)
        val directMessage = launch(DirectMessageActivity::class.java)
        assertEquals(0, directMessage.findViewById<LinearLayout>(R.id.fbAdContainer).childCount)
    }
}
