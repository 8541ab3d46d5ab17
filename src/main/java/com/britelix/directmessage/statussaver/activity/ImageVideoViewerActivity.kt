/*
 * Shows status files full screen in a swipeable pager. onCreate drops the title bar and sets
 * fullscreen before inflating the layout. It then reads the file list from the launching intent.
 * initViews builds the adapter from that list and the tab type, and opens the pager at the chosen
 * position.
 */
package com.britelix.directmessage.statussaver.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.view.WindowManager
import com.britelix.directmessage.statussaver.R
import com.britelix.directmessage.statussaver.adapter.ImageVideoViewerAdapter
import com.britelix.directmessage.statussaver.utility.AppConstants
import java.io.File
import java.util.ArrayList

class ImageVideoViewerActivity : AppCompatActivity() {


    private lateinit var whatsAppStatusFiles: ArrayList<File>
    private lateinit var viewerAdapter: ImageVideoViewerAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_image_video_viewer)
        // This is an unchecked cast; a missing extra (null) or a different type makes it throw.
        whatsAppStatusFiles = intent.getSerializableExtra(AppConstants.WHATSAPP_STATUS_FILES) as ArrayList<File>
        initViews()
    }

    private fun initViews() {
        viewerAdapter = ImageVideoViewerAdapter(this, whatsAppStatusFiles, intent.extras.getString(AppConstants.TAB_TYPE))
        val viewPager = findViewById<ViewPager>(R.id.viewPagerImageVideoViewer)
        viewPager.adapter = viewerAdapter
        // When no position extra is present, it defaults to 0, the first file; the adapter is set
        // first so the page exists.
        viewPager.currentItem = intent.getIntExtra(AppConstants.SELECTED_POSITION, 0)
    }

}
