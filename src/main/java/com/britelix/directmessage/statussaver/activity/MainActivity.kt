/*
 * Hosts the home screen fragment and sets up crash reporting, push notifications, a Facebook
 * medium-rectangle ad and the toolbar font when created. onCreate runs initViews before anything
 * else, because it assigns the fragment manager and presenter that later steps read. A banner
 * slider path fetches a list of banners with Retrofit and fills a ViewPager. It then builds a row
 * of dot indicators and advances the page every ten seconds from a Timer that posts back to the
 * main-thread Handler. The options menu opens the privacy policy URL, and onDestroy releases the
 * Facebook ad.
 */
package com.britelix.directmessage.statussaver.activity

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.onesignal.OneSignal
import com.britelix.directmessage.statussaver.R
import com.britelix.directmessage.statussaver.fragment.HomePageFragment
import com.britelix.directmessage.statussaver.imagesliderbanner.API
import com.britelix.directmessage.statussaver.imagesliderbanner.MyBanner
import com.britelix.directmessage.statussaver.imagesliderbanner.ViewPagerAdapter
import com.britelix.directmessage.statussaver.presenter.MainActivityPresenter
import com.britelix.directmessage.statussaver.utility.AppConstants
import com.britelix.directmessage.statussaver.utility.AppUtils
import com.britelix.directmessage.statussaver.utility.fbAds.FacebookAdsUtility

import io.fabric.sdk.android.Fabric

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_main.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainActivity : AppCompatActivity() {
    lateinit var manager: FragmentManager
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    lateinit var facebookAdsUtility: FacebookAdsUtility
    private lateinit var mainActivityPresenter: MainActivityPresenter
    /**
     * Number of banner pages; the page-change listener reads it to reset every dot.
     */
    private var dotscount: Int = 0
    /**
     * Created along with the activity on the main thread, so Runnables posted from the timer's
     * background thread run where views may be changed.
     */
    private val handler = Handler()
    private lateinit var timer: Timer
    private lateinit var timerTask: TimerTask

    /**
     * initViews must come first: manager and mainActivityPresenter are lateinit, and reading
     * either before it is assigned throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Fabric.with(this, Crashlytics())
        initViews()
        setupMainActivity()
        setupToolbar()
        mainActivityPresenter.trackInstall()
        mainActivityPresenter.sendNotificationToInactiveUsers()
        mainActivityPresenter.saveLastAppOpen(this@MainActivity)
    }

    private fun setupMainActivity() {
        // replace leaves only this HomePageFragment in the container, tagged so it can be found by
        // name later.
        manager.beginTransaction().replace(R.id.llFragmentContainer, HomePageFragment(), AppConstants.HOME_PAGE_FRAGMENT_NAME).commit()
    }

    private fun initViews() {
        manager = supportFragmentManager
        // Notifications are shown even while the app is in the foreground, and the device is
        // unsubscribed when the user turns notifications off.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true).init()
        mainActivityPresenter = MainActivityPresenter(this@MainActivity)
        setupFacebookAds()
    }

    private fun setupFacebookAds() {
        facebookAdsUtility = FacebookAdsUtility(this, false,
                "00000000-0000-0000-0000-000000000000", AppUtils.getInstallerPackageName(this))

        val fbMediumAdsId = getString(R.string.fb_med_rect_ad_id)
        val fbAdContainer = findViewById<LinearLayout>(R.id.fbAdContainer)
        facebookAdsUtility.loadFacebookMedRect(fbMediumAdsId, fbAdContainer)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbarMainActivity)

        changeToolbarFont(toolbarMainActivity)
    }

    /**
     * Finds the child TextView whose text equals the toolbar title and sets its typeface from the
     * family name in app_font, stopping at the first match; if none matches, nothing changes.
     */
    private fun changeToolbarFont(toolbar:Toolbar){
        val toolbarChildCount = toolbar.childCount
        for(i in 0 until toolbarChildCount){
            val view = toolbar.getChildAt(i)
            if(view is TextView){
                if(view.text == toolbar.title) {
                    view.typeface = Typeface.create(toolbar.resources.getString(R.string.app_font), Typeface.NORMAL)
                    break
                }
            }
        }
    }

    private fun promoMyBannerAds(){
        val retrofit : Retrofit = Retrofit.Builder().baseUrl("https://banners.example/")
                .addConverterFactory(GsonConverterFactory.create()).build()

        val api: API = retrofit.create(API::class.java)
        val call:Call<List<MyBanner>> = api.myBaners

        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so views can be touched here; a failure is ignored and
        // leaves the banner area as it was.
        call.enqueue(object : Callback<List<MyBanner>> {
            override fun onResponse(call: Call<List<MyBanner>>, response: Response<List<MyBanner>>) {
                rlPromoBannerAds.visibility = View.VISIBLE
                val myBanners: List<MyBanner> = response.body()!!
                setupViewPagerBannerAds(myBanners)
            }

            override fun onFailure(call: Call<List<MyBanner>>, t: Throwable) {
            }
        })

    }

    private fun setupViewPagerBannerAds(myBanners:List<MyBanner>){
        viewPagerAdapter = ViewPagerAdapter(this@MainActivity, myBanners)
        viewPager.adapter = viewPagerAdapter
        // Set before the listener below is attached, since onPageSelected loops up to this count.
        dotscount = viewPagerAdapter.count
        val dots = arrayOfNulls<ImageView>(dotscount)

        // Starts auto-advance now; the first page change comes ten seconds later.
        startTimer()
        //RUNS FOR EVERY TIME
        for (i in 0 until dotscount) {
            dots[i] = ImageView(this@MainActivity)
            dots[i]?.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.non_active_dot))
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(8, 0, 8, 0)
            sliderDotsLL.addView(dots[i], params)
        }
        //RUNS AT ONCE
        dots[0]?.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.active_dot))
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Resets all dots, then highlights the selected one; with three pages, selecting
            // position 2 leaves only dots[2] active.
            override fun onPageSelected(position: Int) {
                for (i in 0 until dotscount) {
                    dots[i]?.setImageDrawable(ContextCompat.getDrawable(this@MainActivity.applicationContext, R.drawable.non_active_dot))
                }
                dots[position]?.setImageDrawable(ContextCompat.getDrawable(this@MainActivity.applicationContext, R.drawable.active_dot))
            }
        })

    }

    private fun startTimer() {
        timer = Timer()

        //CREATE A NEW TIMERTASK AND POST IT TO A HANDLER
        timerTask = object : TimerTask() {
            override fun run() {
                // The TimerTask runs on the Timer's own thread, so the page change is posted to
                // the main-thread handler.
                handler.post {
                    // Wraps at the end: with four pages the position goes 0, 1, 2, 3 and then back
                    // to 0.
                    if (viewPager.currentItem < viewPagerAdapter.count - 1)
                        viewPager.currentItem = viewPager.currentItem + 1
                    else
                        viewPager.currentItem = 0
                }
            }
        }
        // First run after a 10000 ms delay, then every 10000 ms.
        timer.schedule(timerTask, 10000, 10000)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main_activity, menu)
        return true
    }

    /**
     * Returns true for every item, including unmatched ones, so the selection is always treated as
     * handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            R.id.mPrivacyPolicy ->{
                // ACTION_VIEW with the policy URL lets whatever app handles that link show the
                // page.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(getString(R.string.privacy_policy_url))
                startActivity(intent)
            }
        }
        return true
    }

    override fun onDestroy() {
        // The guard skips cleanup when onCreate stopped before setupFacebookAds assigned the
        // field, since reading it unassigned would throw.
        if(::facebookAdsUtility.isInitialized) {
            facebookAdsUtility.destroyFbAds()
        }
        super.onDestroy()
    }
}
