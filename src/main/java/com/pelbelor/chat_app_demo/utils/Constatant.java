/*
 * Gathers app-wide helpers kept in static state: a network check, a lazily created singleton that
 * owns one progress dialog, and one shared interstitial ad. Load_ad(Context) must run first to
 * build and load the ad. Load_Ad() only reloads that ad, and the listener reloads it after each
 * dismissal.
 */
package com.pelbelor.chat_app_demo.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.pelbelor.chat_app_demo.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class Constatant {
    public static InterstitialAd interstitialAd;
    public static Constatant constatant;
    private Context oldContext = null;
    public ProgressDialog dialog = null;

    /**
     * Returns true whenever the ConnectivityManager reports any active network, that is, whenever
     * getActiveNetworkInfo() is non-null.
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so its dialog
     * and oldContext are shared by all callers.
     */
    public static Constatant getConstatant() {
        if (constatant == null) {
            constatant = new Constatant();
        }
        return constatant;
    }

    public void showGlobalLoader(Context mContext, String loadingMsg) {
        // The dialog is reused only for the very same Context object, compared by reference. Any
        // other Context gets a new dialog, and that Context is remembered for the next call.
        if (!(dialog == null) && oldContext == mContext) {
            dialog.show();
            return;
        }
        oldContext = mContext;
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("Loading..");
        dialog.show();
    }

    /**
     * Cancels the dialog but keeps it, so a later showGlobalLoader with the same Context shows it
     * again. Before any show, this does nothing.
     */
    public void closeGlobalLoader() {
        if (dialog != null)
            dialog.cancel();
    }


    // Facebook interstitial
    public static void Load_ad(Context context)
    {
        // Each call destroys and replaces the shared interstitial. The ad unit id comes from the
        // full_screen string resource.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.full_screen));
// Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reload so the next interstitial is ready
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged, so the ad stays unloaded until Load_Ad() or
                // Load_ad(Context) asks for it again.
                Logger.print("<<<<< faceook ad:"+adError);
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.print("<<<<< faceook ad: onAdLoaded");
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();
    }

    public static void Load_Ad()
    {
      // Does nothing until Load_ad(Context) has created the ad, and skips the request when the ad
      // is already loaded.
      if(interstitialAd!=null){

              if(!interstitialAd.isAdLoaded()){

                  interstitialAd.loadAd();

              }




      }
    }


}
