/*
 * Backs a list of saved status files in a RecyclerView, showing each item as the image itself on
 * the images tab or as a video thumbnail otherwise. Every bound row routes its three taps to
 * private handlers that index the same file list with the bound position: the picture opens the
 * viewer, the share icon sends the file through a chooser, and the download icon copies it into
 * the app's folder. The file list and tab type are fixed at construction and are only read here.
 */
package com.britelix.directmessage.statussaver.adapter

import android.content.Context
import android.content.Intent
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.crashlytics.android.Crashlytics
import com.britelix.directmessage.statussaver.R
import com.britelix.directmessage.statussaver.activity.ImageVideoViewerActivity
import com.britelix.directmessage.statussaver.utility.AppConstants
import com.britelix.directmessage.statussaver.utility.fbAds.FacebookAdsUtility

import java.io.File

import org.apache.commons.io.FileUtils

class ImageVideoAdapter(private var whatsAppStatusFiles: ArrayList<File>, private var tabType : String?, private var context: Context, private var facebookAdsUtility: FacebookAdsUtility) :
    RecyclerView.Adapter<ImageVideoAdapter.MyCustomViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyCustomViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.images_videos_item_layout, parent, false)
        return MyCustomViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyCustomViewHolder, position: Int) {
        try {
            // Any tabType other than TAB_TYPE_IMAGES, null included, takes the video-thumbnail
            // branch.
            if (tabType==AppConstants.TAB_TYPE_IMAGES){
                holder.ivImageVideoItem.setImageURI(Uri.parse(whatsAppStatusFiles[position].absolutePath))
            }
            else{
                // MINI_KIND asks for a small thumbnail decoded from the video at this path.
                holder.ivImageVideoItem.setImageBitmap(ThumbnailUtils.createVideoThumbnail(whatsAppStatusFiles[position].absolutePath, MediaStore.Video.Thumbnails.MINI_KIND))
            }
        }
        catch (e: Exception){
            // When loading throws, the row shows the placeholder drawable and the exception goes
            // to Crashlytics, so one unreadable file does not stop the rest of the list binding.
            holder.ivImageVideoItem.setImageResource(R.drawable.status_saver)
            Crashlytics.logException(e)
        }
        // Each listener captures the position as it was at bind time, and the handler uses it to
        // index whatsAppStatusFiles.
        holder.ivImageVideoItem.setOnClickListener {
            openImageVideoViewerActivity(position)
        }
        holder.ivShare.setOnClickListener {
            ivShareClickListener(position)
        }
        holder.ivDownload.setOnClickListener {
            ivDownloadClickListener(position)
        }
    }

    /**
     * Sends the whole list with the tapped index and the tab type, so the viewer can page through
     * every file starting at the chosen one; the ArrayList of File travels as a Serializable
     * extra.
     */
    private fun openImageVideoViewerActivity(position: Int) {
        val intent = Intent(context, ImageVideoViewerActivity::class.java)
        intent.putExtra(AppConstants.WHATSAPP_STATUS_FILES, whatsAppStatusFiles)
        intent.putExtra(AppConstants.SELECTED_POSITION, position)
        intent.putExtra(AppConstants.TAB_TYPE, tabType)
        ContextCompat.startActivity(context, intent, null)
    }

    /**
     * Copies the file into APP_FOLDER_NAME under the external storage root, keeping its name, so a
     * file named a.jpg lands at that folder's a.jpg.
     */
    private fun ivDownloadClickListener(position: Int) {
        val originalFile = whatsAppStatusFiles[position]
        val storage = Environment.getExternalStorageDirectory()
        val destPath = storage.absolutePath + "/" + AppConstants.APP_FOLDER_NAME
        val destPathFile = File(destPath)
        // mkdirs also creates any missing parent directories; when it cannot, the check below fails.
        if(!destPathFile.exists())destPathFile.mkdirs()
        // A missing source file and a folder that could not be created both end in the same
        // "Failed" toast as a copy error.
        if(originalFile.exists() && destPathFile.exists()){
            try {
                val destFile = File(destPath+"/"+originalFile.name)
                // FileUtils.copyFile overwrites an existing destination, so saving the same status
                // twice replaces the earlier copy.
                FileUtils.copyFile(originalFile, destFile)
                Toast.makeText(context, "Saved \n"+destPath, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show()
            }
        }
        else{
            Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show()
        }
    }

    private fun ivShareClickListener(position: Int) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        // The wildcard MIME type lets apps that take images or videos appear in the chooser.
        shareIntent.type = "*/*"
        val shareFile = whatsAppStatusFiles[position]
        // A content URI from the app's FileProvider, which the receiving app is allowed to read.
        val shareFileUri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", shareFile)
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        ContextCompat.startActivity(context, Intent.createChooser(shareIntent, "Share"), null)
    }

    override fun getItemCount(): Int = whatsAppStatusFiles.size
    /**
     * Looks up the three views once per holder; the !! assertions fail at creation when the layout
     * lacks one of the ids.
     */
    class MyCustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivImageVideoItem: ImageView
        var ivShare: ImageView
        var ivDownload: ImageView
        init {
            ivImageVideoItem = itemView.findViewById<ImageView>(R.id.ivImageVideoItem)!!
            ivShare = itemView.findViewById<ImageView>(R.id.ivShare)!!
            ivDownload = itemView.findViewById<ImageView>(R.id.ivDownload)!!
        }
    }
}
