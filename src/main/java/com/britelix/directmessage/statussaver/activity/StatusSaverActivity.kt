/*
 * Scans a fixed folder under external storage, sorts its files by path text into image and video
 * lists, and shows them in two tabs with a banner ad above. onCreate's order matters: the lists
 * are filled before the fragments are built from them, and the tab fonts are changed only after
 * the tabs exist. The ad helper is created in onCreate and released in onDestroy.
 */
package com.britelix.directmessage.statussaver.activity

import android.graphics.Typeface
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.ViewGroup
import android.widget.TextView

import com.britelix.directmessage.statussaver.R
import com.britelix.directmessage.statussaver.adapter.ImagesVideosTabItemAdapter
import com.britelix.directmessage.statussaver.fragment.ImagesVideosFragment
import com.britelix.directmessage.statussaver.utility.AppConstants
import com.britelix.directmessage.statussaver.utility.AppUtils
import com.britelix.directmessage.statussaver.utility.fbAds.FacebookAdsUtility

import kotlinx.android.synthetic.main.activity_status_saver.*

import java.io.File

class StatusSaverActivity : AppCompatActivity() {

    private lateinit var imagesVideosTabItemAdapter: ImagesVideosTabItemAdapter
    private lateinit var facebookAdsUtility: FacebookAdsUtility

    /**
     * Filled once by prepareWhatsAppImageVideoList and handed to the images tab; the video list
     * below goes to the videos tab.
     */
    private val whatsAppStatusImageList: ArrayList<File> = ArrayList()
    private val whatsAppStatusVideoList: ArrayList<File> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_status_saver)

        setupToolbar()
        setupFacebookAds()
        // Must run before setupViewPager, because the fragments are created from these two lists.
        prepareWhatsAppImageVideoList()
        setupViewPager()

        tabLayoutStatusSaver.setupWithViewPager(viewPagerStatusSaver)
        // Runs after setupWithViewPager, which builds the tab views from the adapter; before that
        // there are no tab labels to restyle.
        changeTabsFont()

    }

    private fun setupViewPager(){
        imagesVideosTabItemAdapter = ImagesVideosTabItemAdapter(supportFragmentManager)
        imagesVideosTabItemAdapter.addFragment(ImagesVideosFragment.newInstance(
            whatsAppStatusImageList,
            AppConstants.TAB_TYPE_IMAGES), AppConstants.TAB_TYPE_IMAGES)
        imagesVideosTabItemAdapter.addFragment(ImagesVideosFragment.newInstance(
            whatsAppStatusVideoList,
            AppConstants.TAB_TYPE_VIDEOS), AppConstants.TAB_TYPE_VIDEOS)
        viewPagerStatusSaver.adapter = imagesVideosTabItemAdapter
    }

    private fun prepareWhatsAppImageVideoList() {
        val whatsAppStatusPath: String = Environment.getExternalStorageDirectory().absolutePath + AppConstants.WHATSAPP_STATUS_PATH
        val directory = File(whatsAppStatusPath)
        // listFiles returns null when the folder is missing or unreadable, which leaves both lists
        // empty.
        val files = directory.listFiles()

        if(files!=null){
            for(i in files.indices){
                // The whole path is matched, not just the extension, and ".jpg" is tested first:
                // "a.jpg.mp4" goes to images, and files matching neither are skipped.
                if(files[i].toString().contains(".jpg")){
                    whatsAppStatusImageList.add(files[i])
                } else if(files[i].toString().contains(".mp4")){
                    whatsAppStatusVideoList.add(files[i])
                }
            }
        }
    }

    private fun setupToolbar(){
        setSupportActionBar(toolbarStatusSaver)
        // Called after setSupportActionBar so that the title text is in place to match against.
        changeToolbarFont(toolbarStatusSaver)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun changeToolbarFont(toolbar: Toolbar) {
        for (i in 0 until toolbar.childCount) {
            val view = toolbar.getChildAt(i)
            if (view is TextView) {
                // The title's TextView is found by comparing its text with the toolbar title; only
                // the first match is changed, and if none matches the font stays as it was.
                if (view.text == toolbar.title) {
                    view.typeface = Typeface.create(
                        toolbar.resources.getString(R.string.app_font), Typeface.NORMAL)
                    break
                }
            }
        }
    }

    private fun changeTabsFont() {
        // Assumes the tab layout's first child is the strip of tab views and that each tab is a
        // ViewGroup; any other layout makes these casts throw.
        val vg = tabLayoutStatusSaver.getChildAt(0) as ViewGroup
        for (j in 0 until vg.childCount) {
            val vgTab = vg.getChildAt(j) as ViewGroup
            for (i in 0 until vgTab.childCount) {
                val tabViewChild = vgTab.getChildAt(i)
                if (tabViewChild is TextView) {
                    tabViewChild.typeface =
                        Typeface.create(resources.getString(R.string.app_font), Typeface.NORMAL)
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow behaves like the back button, and returning true marks the event
        // as handled.
        onBackPressed()
        return true
    }


    private fun setupFacebookAds(){
        facebookAdsUtility =
            FacebookAdsUtility(this, false, "YOUR_FACEBOOK_TEST_DEVICE_ID",AppUtils.getInstallerPackageName(this))

        val bannerAdPlacementID = getString(R.string.fb_banner_ad_id)
        facebookAdsUtility.loadFacebookBannerAdSize50(bannerAdPlacementID, fbAdContainer)
    }

    override fun onDestroy() {
        // Reading a lateinit field before it is set throws, so the ads are released only if
        // setupFacebookAds got as far as creating the helper.
        if (::facebookAdsUtility.isInitialized) {
            facebookAdsUtility.destroyFbAds()
        }
        super.onDestroy()
    }

}
