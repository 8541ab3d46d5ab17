/*
 * Launches go through Robolectric's setup and then idle the main looper, so work posted during
 * startup has run before a test reads any views. Activities started by the app are queued on the
 * application shadow, and nextStarted takes them out one at a time. answerDexter therefore has to
 * follow the click that made Dexter start its activity, and it consumes that intent.
 */
package com.britelix.directmessage.statussaver

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.britelix.directmessage.statussaver.activity.MainActivity
import com.karumi.dexter.DexterActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// Helpers shared by the tests: start activities as Android would and read what they started.

val application get() = RuntimeEnvironment.getApplication()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * setup drives the activity through create, start, post-create and resume until it is visible; a
 * null intent leaves the default one Robolectric makes.
 */
fun <T : Activity> launch(activityClass: Class<T>, intent: Intent? = null): T {
    val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
    idle()
    return activity
}

fun startMain(intent: Intent? = null): MainActivity = launch(MainActivity::class.java, intent)

/**
 * Removes the intent from the queue, so a second call returns the next one, or null once none are
 * left.
 */
fun nextStarted(): Intent? = shadowOf(application).nextStartedActivity

fun clickCard(activity: MainActivity, position: Int) {
    // Throws if the row at that position has no bound view holder.
    activity.findViewById<RecyclerView>(R.id.rvCategory).findViewHolderForAdapterPosition(position)!!
            .itemView.performClick()
    idle()
}

/**
 * Starts the DexterActivity that Dexter asked for, as Android would, and answers its storage
 * request: granted, or denied without asking again.
 */
fun answerDexter(granted: Boolean) {
    // Granted before DexterActivity starts, so its check finds the permission already held.
    if (granted) shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val dexter = launch(DexterActivity::class.java, nextStarted())
    if (!granted) {
        val request = shadowOf(dexter).lastRequestedPermission
        // Answers the last permission request with PERMISSION_DENIED for every permission it asked
        // for.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
    }
    idle()
}

/**
 * Text of the most recent toast in this test, or null if none was shown.
 */
fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
