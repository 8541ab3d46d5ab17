/*
 * Shows WhatsApp status files as a two-column grid, or a "not available" message when the list is
 * empty. newInstance packs the file list and tab type into the fragment's arguments. onCreateView
 * inflates the layout, and initViews reads those arguments back, creates the ad helper and passes
 * the files, tab type, context and ad helper to ImageVideoAdapter. onResume builds a new adapter
 * from the same arguments. onDestroy releases the ad helper if it was created.
 */
package com.britelix.directmessage.statussaver.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.britelix.directmessage.statussaver.R
import com.britelix.directmessage.statussaver.adapter.ImageVideoAdapter
import com.britelix.directmessage.statussaver.utility.AppConstants
import com.britelix.directmessage.statussaver.utility.AppUtils
import com.britelix.directmessage.statussaver.utility.fbAds.FacebookAdsUtility

import java.io.File

class ImagesVideosFragment : Fragment() {
    private lateinit var tvNotAvailable: TextView
    private lateinit var rvImagesVideos: RecyclerView
    lateinit var facebookAdsUtility: FacebookAdsUtility

    companion object {
        /**
         * The list is stored as a Serializable, so it must be read back as the same ArrayList type
         * under the same key in initViews and onResume.
         */
        fun newInstance(whatsAppStatusFiles: ArrayList<File>, tabType: String): ImagesVideosFragment {
            val bundle = Bundle()
            bundle.putString(AppConstants.TAB_TYPE, tabType)
            bundle.putSerializable(AppConstants.WHATSAPP_STATUS_FILES, whatsAppStatusFiles)
            val imagesVideosFragment = ImagesVideosFragment()
            imagesVideosFragment.arguments = bundle
            return imagesVideosFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_status_saver_tab_item, container, false)
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        rvImagesVideos = view.findViewById(R.id.rvImagesVideos)
        tvNotAvailable = view.findViewById(R.id.tvNotAvailable)

        // This must run before an adapter is built, because the adapter takes facebookAdsUtility,
        // and reading a lateinit field before it is set throws.
        setupFacebookInterstitialAds()

        val whatsAppStatusFiles = arguments?.getSerializable(AppConstants.WHATSAPP_STATUS_FILES) as ArrayList<File>
        // With an empty list the grid is hidden and only the message shows, so no adapter or
        // layout manager is attached here.
        if (whatsAppStatusFiles.size == 0) {
            rvImagesVideos.visibility = View.GONE
            tvNotAvailable.visibility = View.VISIBLE
        } else {
            rvImagesVideos.visibility = View.VISIBLE
            tvNotAvailable.visibility = View.GONE
            // A span count of 2 puts two files in each row, so five files fill three rows and the
            // last row holds one item.
            rvImagesVideos.layoutManager = GridLayoutManager(context, 2)
            rvImagesVideos.adapter = context?.let {
                ImageVideoAdapter(
                    arguments?.getSerializable(AppConstants.WHATSAPP_STATUS_FILES) as ArrayList<File>,
                    arguments?.getString(AppConstants.TAB_TYPE),
                    it,facebookAdsUtility
                )
            }
            rvImagesVideos.setHasFixedSize(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // This replaces the adapter on every resume, so the grid is redrawn from the argument list
        // each time the fragment comes back into view.
        rvImagesVideos.adapter= context?.let {
            ImageVideoAdapter(
                arguments?.getSerializable(AppConstants.WHATSAPP_STATUS_FILES) as ArrayList<File>,
                arguments?.getString(AppConstants.TAB_TYPE),
                it,facebookAdsUtility
            )
        }
    }


    private fun setupFacebookInterstitialAds() {

        context?.let {
            val packageName = AppUtils.getInstallerPackageName(it)
            facebookAdsUtility = FacebookAdsUtility(
                it,
                false,
                "YOUR_FACEBOOK_ADS_ID",packageName
            )
        }

    }




    override fun onDestroy() {
        super.onDestroy()
        // The field is assigned only when context was non-null during setup, so this check keeps
        // destroyFbAds from reading an unset lateinit field.
        if (::facebookAdsUtility.isInitialized)
            facebookAdsUtility.destroyFbAds()

    }



}
