/*
 * Tests the ad flow. A failed native ad leaves the category screen's own image and no ad views,
 * and an interstitial placed in AdmobFullScreenAd's field is shown by the next grid after its
 * delay. Once that ad is dismissed, a fresh load replaces it, and with no ad the grid's overlay
 * never appears. Each test resets the static field afterwards.
 */
package com.lanvirel.happydiwaliframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** An interstitial that has loaded, as the ad service would hand one over. */
    static class LoadedInterstitial extends InterstitialAd {
        FullScreenContentCallback callback;
        Activity shownOn;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shownOn = activity;
        }
    }

    @After
    public void tearDown() {
        // The field is static and outlives each test, so a leftover ad would show in the next
        // test's screens.
        AdmobFullScreenAd.interstitialAd_admob = null;
    }

    private static Intent grid() {
        return new Intent(RuntimeEnvironment.getApplication(), GreetingsGridActivity.class).putExtra("cat", "greetings");
    }

    @Test
    public void failedNativeAdLeavesTheFrontScreenImage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraGalleryActivity.class).putExtra("category", "frames");
        CameraGalleryActivity activity = Robolectric.buildActivity(CameraGalleryActivity.class, intent).setup().get();
        // Lets the screen's pending work, including the failed ad loads, run before the checks.
        TestHost.idle(100);

        assertEquals(View.VISIBLE, activity.frontScreenView.getVisibility());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.fl_adplaceholder)).getChildCount());
        assertEquals(0, activity.bannerAd.getChildCount());
    }

    @Test
    public void loadedInterstitialIsShownOnTheNextScreenAndTheNextOneLoaded() {
        LoadedInterstitial ad = new LoadedInterstitial();
        // Put in place before the grid is created, as a finished load would leave it.
        AdmobFullScreenAd.interstitialAd_admob = ad;

        // Only created: the screen's animation would run the clock past the ad's delay.
        GreetingsGridActivity grid = Robolectric.buildActivity(GreetingsGridActivity.class, grid()).create().get();
        assertEquals(View.VISIBLE, grid.fullscreenAdLayout.getVisibility());
        // Runs past the grid's delay, after which the ad has been shown and the overlay hidden.
        TestHost.idle(700);
        assertEquals(grid, ad.shownOn);
        assertEquals(View.GONE, grid.fullscreenAdLayout.getVisibility());

        // Fires the dismissal as the ad service would, which makes the grid start the next load.
        ad.callback.onAdDismissedFullScreenContent();
        TestHost.idle(100);
        // The next load gets no fill here, so no ad is left to show.
        assertNull(AdmobFullScreenAd.interstitialAd_admob);
    }

    @Test
    public void withoutALoadedInterstitialTheOverlayStaysHidden() {
        GreetingsGridActivity grid = Robolectric.buildActivity(GreetingsGridActivity.class, grid()).create().get();

        assertEquals(View.GONE, grid.fullscreenAdLayout.getVisibility());
    }
}
