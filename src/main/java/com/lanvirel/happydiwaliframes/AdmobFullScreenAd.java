/*
 * Starts an asynchronous interstitial load and keeps the result in one static field that any
 * screen can read. A successful load replaces the field and a failed one clears it, so the field
 * only ever reflects the latest outcome. Callers must read the field after the load has called
 * back.
 */
package com.lanvirel.happydiwaliframes;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads the interstitial that the next screen shows. interstitialAd_admob holds the loaded ad,
 * and is null while none is loaded, so a screen shows one only when it is set.
 */
public class AdmobFullScreenAd {
    /**
     * Shared by every instance and every screen. Within this class it changes only in the two
     * callbacks below.
     */
    public static InterstitialAd interstitialAd_admob;
    Context context;

    public AdmobFullScreenAd(Context context) {
        this.context = context;
    }

    public void AdmobFullScreenAdMain(Activity activity) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Returns at once, and the ad arrives later through one of the callbacks. A screen that
        // reads interstitialAd_admob right after this call still sees the previous value.
        InterstitialAd.load(context, context.getString(R.string.interstitial_Ad), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                interstitialAd_admob = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing here also drops any earlier ad the field still held.
                interstitialAd_admob = null;
                System.out.println("@@@@@@@@@@@@@@@@@ failed admob interstitial " + loadAdError.getMessage());
            }
        });
    }
}
