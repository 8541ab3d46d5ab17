/*
 * Supplies the pages of a full-screen viewer, one per file, for a ViewPager. Each page inflates a
 * layout holding both an ImageView and a VideoView and shows only the one that matches tabType.
 * The inflated root serves as the page's key object, and isViewFromObject and destroyItem both
 * cast it to LinearLayout, so the layout root must be that type.
 */
package com.britelix.directmessage.statussaver.adapter

import android.content.Context
import android.net.Uri
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.VideoView

import com.britelix.directmessage.statussaver.R
import com.britelix.directmessage.statussaver.utility.AppConstants

import java.io.File

class ImageVideoViewerAdapter(var context: Context, var whatsAppStatusFiles: ArrayList<File>, var tabType: String) : PagerAdapter() {
    var layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * The key returned by instantiateItem is the page view itself, so a page matches only its own
     * view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = (view == obj as LinearLayout)
    override fun getCount(): Int = whatsAppStatusFiles.size
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = layoutInflater.inflate(R.layout.images_videos_viewer_item_layout, container, false)
        // A tabType equal to neither constant leaves both views at their layout defaults and loads
        // nothing.
        if(tabType == AppConstants.TAB_TYPE_IMAGES){
            itemView.findViewById<ImageView>(R.id.ivImageViewer).visibility = View.VISIBLE
            itemView.findViewById<VideoView>(R.id.vvVideoViewer).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.ivImageViewer).setImageURI(Uri.parse(whatsAppStatusFiles[position].absolutePath))
        }else if(tabType == AppConstants.TAB_TYPE_VIDEOS){
            itemView.findViewById<ImageView>(R.id.ivImageViewer).visibility = View.GONE
            itemView.findViewById<VideoView>(R.id.vvVideoViewer).visibility = View.VISIBLE
            itemView.findViewById<VideoView>(R.id.vvVideoViewer).setVideoPath(whatsAppStatusFiles[position].absolutePath)
            // Seek slightly forward so a frame is shown before playback starts
            itemView.findViewById<VideoView>(R.id.vvVideoViewer).seekTo(1)
            // Playback starts only on tap; the MediaController below adds the usual controls
            // anchored to this video.
            itemView.findViewById<VideoView>(R.id.vvVideoViewer).setOnClickListener{
                itemView.findViewById<VideoView>(R.id.vvVideoViewer).start()
            }
            val vidControl = MediaController(context)
            // A timeout of 0 keeps the controller visible until it is hidden.
            vidControl.show(0)
            itemView.findViewById<VideoView>(R.id.vvVideoViewer).setMediaController(vidControl)
            vidControl.setAnchorView(itemView.findViewById<VideoView>(R.id.vvVideoViewer))
        }
        // The page must be added to the container before it is returned, or the pager has nothing
        // to display for it.
        container.addView(itemView)
        return itemView
    }
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removes the view that instantiateItem added for this page.
        container.removeView(obj as LinearLayout)
    }
}
