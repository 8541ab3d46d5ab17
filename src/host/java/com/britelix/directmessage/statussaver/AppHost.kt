/*
 * Resolves the app's launcher activity through the package manager, loads its class by name and
 * drives it through Robolectric's setup. It then idles the main looper so that work posted during
 * startup finishes before anything is read. Finally it walks the decor view for visible text and
 * draws it into a bitmap. The NATIVE graphics mode is what makes that drawing produce real pixels.
 */
package com.britelix.directmessage.statussaver

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's host here (README: start): Robolectric starts the manifest's launcher activity as the
 * launcher does and leaves it resumed; this prints the texts on the screen and writes
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {

    @Test
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        val launchIntent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        val activityClass = Class.forName(launchIntent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launchIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName} ==")
        printTexts(root)
        // Uses the decor view's size after layout; a zero width or height would make createBitmap
        // throw IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path resolves against the working directory, and outputStream creates no
        // missing parent folders.
        val screenshot = File("target/screenshot.png")
        screenshot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${screenshot.absolutePath}")
    }

    private fun printTexts(view: View) {
        // A non-visible view ends the walk for its whole subtree, so no text inside a hidden or
        // gone group is ever printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
