/*
 * Serves tab pages from two parallel lists, where addFragment appends a fragment and its title at
 * the same index. Pages and titles appear in the order they were added.
 */
package com.britelix.directmessage.statussaver.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class ImagesVideosTabItemAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    private val fragmentList = ArrayList<Fragment>()
    private val fragmentTitleList = ArrayList<String>()
    /**
     * Uses the same index as getItem, so each title belongs to the fragment added with it.
     */
    override fun getPageTitle(position: Int): CharSequence? = fragmentTitleList[position]
    override fun getItem(position: Int): Fragment = fragmentList[position]
    override fun getCount(): Int = fragmentList.size
    fun addFragment(fragment: Fragment, title: String) {
        fragmentList.add(fragment)
        fragmentTitleList.add(title)
    }
}
