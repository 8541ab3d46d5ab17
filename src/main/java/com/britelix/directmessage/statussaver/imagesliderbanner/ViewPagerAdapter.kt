/*
 * Builds banner pages only when the pager asks for them. instantiateItem adds a new ImageView to
 * the container and returns that same view as the page's key, which isViewFromObject matches by
 * equality and destroyItem removes again. A tap opens the banner's store address with a view
 * intent and then logs the banner's app name.
 */
package com.britelix.directmessage.statussaver.imagesliderbanner

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.britelix.directmessage.statussaver.utility.FabricEventTracking
import com.squareup.picasso.Picasso

/**
 * One page per banner: its image, and a tap opens its store page.
 */
class ViewPagerAdapter(private val context: Context, private val myBanners: List<MyBanner>) : PagerAdapter() {

    override fun getCount(): Int = myBanners.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val banner = myBanners[position]
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // Picasso loads asynchronously, so the page is shown first and its image appears once the
        // download finishes.
        Picasso.with(context).load(banner.imageUrl).into(imageView)
        imageView.setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(banner.playStoreUrl)))
            // A banner with no app name is logged with an empty name.
            FabricEventTracking.logSelfAppAds(banner.appName ?: "")
        }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
