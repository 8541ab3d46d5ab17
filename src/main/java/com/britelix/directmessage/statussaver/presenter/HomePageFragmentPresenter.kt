/*
 * Backs the home page's actions: sharing the app, asking for a rating, and opening the status
 * screen, all driven by the context and activity passed in. Both shareApp and
 * checkPermissionAndOpenFragment first ask Dexter for write access to external storage. Both send
 * a permanent denial to showSettingsDialog, which links to the app's system settings page. Once
 * access is granted, sharing saves a bundled image to the media store and sends it with
 * promotional text. Opening the status screen may first show a loaded interstitial ad, and in that
 * case starts StatusSaverActivity only after the ad is dismissed.
 */
package com.britelix.directmessage.statussaver.presenter

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.widget.Toast

import com.codemybrainsout.ratingdialog.RatingDialog
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.britelix.directmessage.statussaver.R
import com.britelix.directmessage.statussaver.activity.StatusSaverActivity
import com.britelix.directmessage.statussaver.utility.FabricEventTracking
import com.britelix.directmessage.statussaver.utility.fbAds.FacebookAdsUtility
import com.britelix.directmessage.statussaver.utility.fbAds.FbInterstitialAdData
import com.britelix.directmessage.statussaver.utility.fbAds.FbInterstitialAdListener

/**
 * context is used for resources, dialogs and startActivity, and activity for Dexter and as the
 * Intent source; both are nullable, and in showSettingsDialog a null context skips the dialog
 * instead of throwing.
 */
class HomePageFragmentPresenter(var context: Context?,var activity: Activity?) {

     fun shareApp(){
         Dexter.withActivity(activity)
                 .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                 .withListener(object : PermissionListener {
                     // Runs only after the storage permission is granted, which insertImage needs
                     // to write the bundled drawable into the shared image collection; each share
                     // adds another image entry.
                     override fun onPermissionGranted(response: PermissionGrantedResponse) {
                         var shareImageUri:Uri?=null
                         // If this throws NullPointerException, shareImageUri stays null and the
                         // chooser still opens, carrying the text with a null EXTRA_STREAM.
                         try {

                             val path = MediaStore.Images.Media.insertImage(
                                     context?.contentResolver,
                                     BitmapFactory.decodeResource(context?.resources,
                                             R.drawable.share_app_image),
                                     null,null)

                             // insertImage returns the new entry's content URI as a string, or
                             // null if the insert fails, and Uri.parse of that null throws the
                             // NullPointerException caught below.
                             shareImageUri = Uri.parse(path)
                         } catch (e: NullPointerException) {

                         }
                         // Three text lines and a blank line, then the link resource joined
                         // directly to the package name and the campaign resource, with no
                         // separator between them.
                         val shareBody = "${context?.getString(R.string.share_text_header)}\n" +
                                 "${context?.getString(R.string.share_text_status)}\n" +
                                 "${context?.getString(R.string.share_text_direct_msg)}\n\n" +
                                 "${context?.getString(R.string.share_app_link)}com.britelix.directmessage.statussaver" +
                                 context?.getString(R.string.share_app_campaign)


                         val intent = Intent(Intent.ACTION_SEND)
                         intent.type = "image/*"
                         intent.putExtra(Intent.EXTRA_STREAM,shareImageUri)
                         intent.putExtra(Intent.EXTRA_TEXT, shareBody)
                         // The chooser makes the user pick a target each time instead of falling
                         // back to a default app.
                         context?.startActivity(Intent.createChooser(intent, "Share App"))


                     }

                     override fun onPermissionDenied(response: PermissionDeniedResponse) {
                         // A denial that can still be asked again is dropped silently; only a
                         // permanent one leads to the settings dialog.
                         if (response.isPermanentlyDenied) {
                             // navigate user to app settings
                             showSettingsDialog()
                         }
                     }

                     override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest,
                                                                     token: PermissionToken
                     ) {
                         // Continues without showing any explanation, so the system permission
                         // prompt appears again right away.
                         token.continuePermissionRequest()
                     }
                 })
                 .check()
     }


    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    fun showSettingsDialog() {
        // With a null context there is no builder and every later step is skipped, so nothing is
        // shown.
        val builder = context?.let { AlertDialog.Builder(it) }
        builder?.setTitle("Need Permissions")
        builder?.setMessage("This app needs permission to use this feature. " +
                "You can grant them in app settings.")
        builder?.setPositiveButton("GOTO SETTINGS", DialogInterface.OnClickListener { di, i ->
            di.cancel()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The settings page is chosen by the app_package_name string resource, not by the
            // running context's package, so the two must match for the right page to open.
            val uri = Uri.fromParts("package", context?.getString(R.string.app_package_name), null)
            intent.data = uri
            context?.startActivity(intent)
        })
        builder?.setNegativeButton("Cancel", DialogInterface.OnClickListener { di, i -> di.cancel() })
        builder?.show()
    }

    fun showRateUsDialog(){

        // The library uses the 4-star threshold to decide whether the user is sent to the store
        // link built below or shown the feedback form.
        val ratingDialog =  RatingDialog.Builder(context)
                .threshold(4f)
                .playstoreUrl("${context?.getString(R.string.share_app_link)}com.britelix.directmessage.statussaver")
                .onRatingBarFormSumbit (object : RatingDialog.Builder.RatingDialogFormListener{
                    // Only shows a toast; the feedback text is neither stored nor sent anywhere
                    // here.
                    override fun onFormSubmitted(feedback: String?) {
                        Toast.makeText(context,"Thanks for the feedback",Toast.LENGTH_SHORT).show()
                    }

                })
                .build()

        ratingDialog.show()
    }

    fun checkPermissionAndOpenFragment(facebookAdsUtility: FacebookAdsUtility?){

        val progressDialog = ProgressDialog(context)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.setTitle("Loading")
        progressDialog.setMessage("Loading. Please wait...")
        progressDialog.isIndeterminate = true
        progressDialog.setCanceledOnTouchOutside(false)

        // Same permission flow as shareApp: no rationale is shown, and only a permanent denial
        // opens the settings dialog.
        Dexter
                .withActivity(activity)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : PermissionListener {
                    // With a null facebookAdsUtility the let block is skipped, so neither the ad
                    // nor StatusSaverActivity appears.
                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                                /*Show Ads*/
                                facebookAdsUtility?.let {
                                    // A loaded ad delays navigation until it is dismissed; an
                                    // unloaded one is not waited for, and the screen opens at
                                    // once.
                                    if(it.isInterstitialAdLoaded){
                                        facebookAdsUtility.showFacebookInterstitialAd(object :
                                                FbInterstitialAdListener {
                                            override fun onInterstitialDismissed(fbInterstitialAdData: FbInterstitialAdData<Any>?) {
                                                // Interstitial dismissed callback
                                                context?.startActivity(Intent(activity, StatusSaverActivity::class.java))
                                            }
                                        }, null)
                                    }else{
                                        context?.startActivity(Intent(activity, StatusSaverActivity::class.java))
                                    }
                                }

                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        if (response.isPermanentlyDenied) {
                            // navigate user to app settings
                            showSettingsDialog()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest,
                                                                    token: PermissionToken
                    ) {
                        token.continuePermissionRequest()
                    }
                })
                .check()



    }

    fun logCustomFabricEvent(position: Int){
        FabricEventTracking.logHomePageEvent(position)
    }
}
