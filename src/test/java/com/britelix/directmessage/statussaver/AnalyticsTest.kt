/*
 * Checks analytics by reading the log lines that the tracking calls leave in Robolectric's
 * ShadowLog under the Answers and FirebaseAnalytics tags. For the referrer tests,
 * playStoreReferrer makes a fake Play Store resolve and bind the install-referrer intent to a
 * local binder that returns a fixed referrer. startMain then runs the first-launch tracking
 * against it. The logs build up across a test unless cleared, so the counts include every earlier
 * start.
 */
package com.britelix.directmessage.statussaver

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import com.britelix.directmessage.statussaver.utility.FabricEventTracking
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun cardsLogTheirFeatureAndOtherPositionsNothing() {
        // Position 2 is the Rate Us card, so the click logs exactly one Module Opened event for
        // it.
        clickCard(startMain(), 2)
        assertEquals(listOf("logCustom Module Opened {Rate Us=Rate Us}"), logs("Answers"))
        ShadowLog.clear()
        (0..5).forEach { FabricEventTracking.logHomePageEvent(it) }
        assertEquals(listOf("Direct Message", "Status Saver", "Rate Us", "Share App", "Remove Ads")
                .map { "logCustom Module Opened {$it=$it}" }, logs("Answers"))
    }

    /** Play Store's install referrer service, answering with the given referrer. */
    private fun playStoreReferrer(referrer: String) {
        val component = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val intent = Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component)
        // Registers the Play Store as an installed package and as the resolver of the bind intent,
        // so the referrer client can find the service.
        val packages = shadowOf(application.packageManager)
        packages.installPackage(PackageInfo().apply { packageName = component.packageName; versionCode = 80837300 })
        packages.addResolveInfoForIntent(intent, ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply { packageName = component.packageName; name = component.className }
        })
        // Routes the bind to this in-process binder, which answers every request with a bundle
        // holding the referrer under install_referrer.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, component,
                object : IGetInstallReferrerService.Stub() {
                    override fun getInstallReferrer(request: Bundle) = Bundle().apply { putString("install_referrer", referrer) }
                })
    }

    @Test
    fun firstLaunchTracksTheInstallReferrerOnce() {
        playStoreReferrer("utm_source=google-play&utm_medium=cpc")
        startMain()
        // The event name is built as ak_, then utm_source with its hyphen turned into an
        // underscore, then __ and utm_medium: google-play and cpc give ak_google_play__cpc. The
        // trailing space pins the end of the name.
        assertEquals(1, logs("FirebaseAnalytics").count { it.startsWith("logEvent ak_google_play__cpc ") })
        assertEquals(1, logs("Answers").count { it.startsWith("logCustom App Install Tracking") })
        startMain()
        // The second start adds no line at all, so the referrer is tracked only on the first
        // launch.
        assertEquals(1, logs("FirebaseAnalytics").size)
    }

    @Test
    fun referrerWithoutSourceOrWithLaterParametersStillGivesAPlainEventName() {
        playStoreReferrer("utm_medium=cpc&utm_term=x")
        startMain()
        // With no utm_source, the source part is empty, giving ak___cpc. utm_term=x is not
        // appended to the name.
        assertEquals(1, logs("FirebaseAnalytics").count { it.startsWith("logEvent ak___cpc ") })
    }
}
