/*
 * Shows a two-column grid of home items and sends each click, by position, to the direct-message
 * screen, to presenter actions or to ad-removal billing. While the view is created it sets up
 * billing, checks whether the launching intent carries a link with a number, and asks the hosting
 * MainActivity to prepare an interstitial ad. MainActivity is optional: when the host is another
 * activity, the ad steps are skipped and the direct-message screen opens at once. Billing must be
 * set up in onCreateView before any click reaches position 4.
 */
package com.britelix.directmessage.statussaver.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.britelix.directmessage.statussaver.R
import com.britelix.directmessage.statussaver.activity.DirectMessageActivity
import com.britelix.directmessage.statussaver.activity.MainActivity
import com.britelix.directmessage.statussaver.adapter.HomePageRVAdapter
import com.britelix.directmessage.statussaver.presenter.HomePageFragmentPresenter
import com.britelix.directmessage.statussaver.utility.AppConstants
import com.britelix.directmessage.statussaver.utility.RemoveAdsInAppBilling
import com.britelix.directmessage.statussaver.utility.fbAds.FbInterstitialAdData
import com.britelix.directmessage.statussaver.utility.fbAds.FbInterstitialAdListener

class HomePageFragment : Fragment(), HomePageRVAdapter.HomePageItemClickListener {

    /**
     * Null when the host activity is not a MainActivity.
     */
    private var mainActivity: MainActivity? = null
    private lateinit var homePageFragmentPresenter: HomePageFragmentPresenter
    private lateinit var rvCategory: RecyclerView

    /**
     * Assigned in setupBillingClient during onCreateView; position 4 clicks depend on it being set
     * by then.
     */
    private lateinit var removeAdsInAppBilling: RemoveAdsInAppBilling

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_home_page, container, false)
        initViews(rootView)
        return rootView
    }

    private fun initViews(rootView: View) {
        this.mainActivity = (activity as? MainActivity)
        this.homePageFragmentPresenter = HomePageFragmentPresenter(context, activity)
        rvCategory = rootView.findViewById(R.id.rvCategory)
        val homePageRVAdapter = HomePageRVAdapter(this)
        rvCategory.layoutManager = GridLayoutManager(context, 2)
        rvCategory.adapter = homePageRVAdapter

        setupBillingClient()
        openDirectMessageFromIntent()
        mainActivity?.facebookAdsUtility?.setupFacebookInterstitialAds(getString(R.string.fb_interstitial_ad_id))
    }

    /**
     * Turns a launching link into a prefilled message screen by stripping every non-digit, so
     * "tel:+1 (555) 123-4567" becomes "15551234567". The fragment then replaces the container on
     * the back stack. When no digits remain, nothing opens.
     */
    private fun openDirectMessageFromIntent() {
        val uri = if (activity != null && activity!!.intent != null)
            activity!!.intent.data
        else
            null
        if (uri != null) {
            val intent = activity!!.intent
            var mobileNumber = intent.data.toString()
            // Keep only the digits of the opened link
            mobileNumber = mobileNumber.replace("[^0-9]".toRegex(), "")
            if (!TextUtils.isEmpty(mobileNumber)) {
                fragmentManager!!
                        .beginTransaction()
                        .replace(R.id.llFragmentContainer, DirectMessageFragment(mobileNumber))
                        .addToBackStack(AppConstants.DIRECT_MESSAGE_FRAGMENT)
                        .commit()
            }
            // Clearing the intent keeps a later onCreateView of this fragment from opening the
            // same number again.
            activity?.intent = null
        }
    }

    /**
     * Every click is logged by the presenter first. Position 0 needs a fragmentManager; positions
     * 1 to 4 map to presenter or billing actions, and any other position does nothing beyond the
     * log.
     */
    override fun onHomePageItemClick(position: Int) {
        homePageFragmentPresenter.logCustomFabricEvent(position)
        if (position == 0 && (fragmentManager != null)) {
            val facebookAdsUtility = mainActivity?.facebookAdsUtility
            if (facebookAdsUtility != null) {
                // With a loaded ad, the direct-message activity opens only after the ad is
                // dismissed; without one, it opens right away.
                if (facebookAdsUtility.isInterstitialAdLoaded) {
                    facebookAdsUtility.showFacebookInterstitialAd(object : FbInterstitialAdListener {
                    override fun onInterstitialDismissed(fbInterstitialAdData: FbInterstitialAdData<Any>?) {
                        openDirectMessageActivity()
                    }
                }, null)
                } else {
                    openDirectMessageActivity()
                }
            } else {
                openDirectMessageActivity()
            }
        } else if (position == 1) {
            // The ad utility is passed along and is null when there is no MainActivity host.
            homePageFragmentPresenter.checkPermissionAndOpenFragment(mainActivity?.facebookAdsUtility)
        } else if (position == 2) {
            homePageFragmentPresenter.showRateUsDialog()
        } else if (position == 3) {
            homePageFragmentPresenter.shareApp()
        } else if (position == 4) {
            removeAdsInAppBilling.removeAdsClickListener()
        }
    }

    private fun openDirectMessageActivity() {
        val intent = Intent(activity, DirectMessageActivity::class.java)
        startActivity(intent)
    }

    /**
     * Creates the billing helper, starts its client and then checks for an earlier purchase, in
     * that order.
     */
    private fun setupBillingClient() {
        removeAdsInAppBilling = RemoveAdsInAppBilling(context, activity)
        removeAdsInAppBilling.setupBillingClient()
        removeAdsInAppBilling.isItemalreadyPurchased()
    }
}
