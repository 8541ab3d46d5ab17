/*
 * Works against a WhatsApp status folder built on Robolectric's external storage. Each test writes
 * small files, each containing "status " and its name, and then launches StatusSaverActivity. Tabs
 * are read back through the pager adapter, and actions are driven on the first row of a tab's
 * list. Download, share and viewing are checked by the files, toasts and intents they produce.
 */
package com.britelix.directmessage.statussaver

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.VideoView
import com.britelix.directmessage.statussaver.activity.ImageVideoViewerActivity
import com.britelix.directmessage.statussaver.activity.StatusSaverActivity
import com.facebook.ads.AdView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowVideoView
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StatusSaverTest {

    /**
     * The folder the screen scans, under the external storage directory.
     */
    private val statuses = File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses")

    /**
     * Creates the folder on first use; each file's content is unique to its name, so copies can be
     * compared byte for byte.
     */
    private fun status(name: String) = File(statuses.apply { mkdirs() }, name).apply { writeText("status $name") }

    private fun tab(screen: StatusSaverActivity, index: Int): View {
        val pager = screen.findViewById<ViewPager>(R.id.viewPagerStatusSaver)
        // getItem must return the fragment already shown, with its view, or the !! throws.
        return (pager.adapter as android.support.v4.app.FragmentPagerAdapter).getItem(index).view!!
    }

    /**
     * Row 0 of the tab's list; it throws if that row is not bound.
     */
    private fun item(tab: View, id: Int): View =
            tab.findViewById<RecyclerView>(R.id.rvImagesVideos).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(id)

    @Test
    fun statusSaverListsJpgImagesAndMp4VideosInTheirTabs() {
        // The jpg lands in the image tab and the mp4 in the video tab. The txt file is in neither,
        // so each list has one item.
        status("a.jpg"); status("b.mp4"); status("c.txt")
        val screen = launch(StatusSaverActivity::class.java)
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayoutStatusSaver)
        assertEquals(listOf("Images", "Videos"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, tab(screen, 0).findViewById<RecyclerView>(R.id.rvImagesVideos).adapter!!.itemCount)
        assertEquals(1, tab(screen, 1).findViewById<RecyclerView>(R.id.rvImagesVideos).adapter!!.itemCount)
        assertTrue(screen.findViewById<LinearLayout>(R.id.fbAdContainer).getChildAt(0) is AdView)

        // Up navigation finishes the screen.
        screen.onSupportNavigateUp()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun missingStatusFolderShowsNotAvailableInBothTabs() {
        val screen = launch(StatusSaverActivity::class.java)
        for (index in 0..1) {
            // Without the folder, both tabs show the not-available text and hide their list.
            assertEquals(View.VISIBLE, tab(screen, index).findViewById<View>(R.id.tvNotAvailable).visibility)
            assertEquals(View.GONE, tab(screen, index).findViewById<View>(R.id.rvImagesVideos).visibility)
        }
    }

    @Test
    fun tappingAStatusViewsItFullScreen() {
        status("a.jpg"); status("b.mp4")
        val screen = launch(StatusSaverActivity::class.java)
        item(tab(screen, 0), R.id.ivImageVideoItem).performClick()
        val image = launch(ImageVideoViewerActivity::class.java, nextStarted())
        val imagePage = image.findViewById<ViewPager>(R.id.viewPagerImageVideoViewer).getChildAt(0)
        // An image page shows the ImageView and hides the VideoView.
        assertEquals(View.VISIBLE, imagePage.findViewById<ImageView>(R.id.ivImageViewer).visibility)
        assertEquals(View.GONE, imagePage.findViewById<VideoView>(R.id.vvVideoViewer).visibility)

        item(tab(screen, 1), R.id.ivImageVideoItem).performClick()
        val video = launch(ImageVideoViewerActivity::class.java, nextStarted())
        val videoView = video.findViewById<ViewPager>(R.id.viewPagerImageVideoViewer).getChildAt(0)
                .findViewById<VideoView>(R.id.vvVideoViewer)
        assertEquals(View.VISIBLE, videoView.visibility)
        // Clicking the VideoView starts playback, seen as the shadow's START state.
        videoView.performClick()
        assertEquals(ShadowVideoView.START, shadowOf(videoView).currentVideoState)
    }

    @Test
    fun downloadCopiesTheStatusIntoTheAppFolder() {
        val source = status("a.jpg")
        val screen = launch(StatusSaverActivity::class.java)
        item(tab(screen, 0), R.id.ivDownload).performClick()
        val folder = File(Environment.getExternalStorageDirectory(), "WhatsApp Status Saver")
        // Download copies the file byte for byte into WhatsApp Status Saver under external
        // storage. The toast gives that folder's path after "Saved " and a newline.
        assertArrayEquals(source.readBytes(), File(folder, "a.jpg").readBytes())
        assertEquals("Saved \n" + folder.absolutePath, lastToast())

        source.delete()
        // The row is still listed after its file is deleted, and downloading it again gives
        // Failed.
        item(tab(screen, 0), R.id.ivDownload).performClick()
        assertEquals("Failed", lastToast())

        // A save folder that cannot be made, here under a plain file, fails the same way.
        status("a.jpg")
        // The source was written again just above, so any failure now comes from the save folder
        // alone.
        val plainFile = File(folder.parentFile, "plain").apply { writeText("") }
        ShadowEnvironment.setExternalStorageDirectory(File(plainFile, "storage").toPath())
        item(tab(screen, 0), R.id.ivDownload).performClick()
        assertEquals("Failed", lastToast())
    }

    @Test
    fun shareSendsTheStatusFileThroughAChooser() {
        val source = status("b.mp4")
        val screen = launch(StatusSaverActivity::class.java)
        item(tab(screen, 1), R.id.ivShare).performClick()
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val stream = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream is a content URI rather than a file path, and it reads back the same bytes as
        // the status file.
        assertEquals("content", stream.scheme)
        assertArrayEquals(source.readBytes(), application.contentResolver.openInputStream(stream)!!.readBytes())
        // The read grant lets the receiving app open that content URI.
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
