/*
 * Robolectric tests of MainActivity. Each of its three entries must start CameraGalleryActivity
 * with the matching category extra, and creating the activity must start an interstitial load.
 */
package com.lanvirel.happydiwaliframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void eachEntryOpensCameraGalleryWithItsCategory() {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        int[] entries = {R.id.photo_frames, R.id.profile_frames, R.id.greetings};
        String[] categories = {"frames", "frames1", "greetings"};
        // Each getNextStartedActivity call takes the intent that the click just started, so index
        // i pairs an entry with its category.
        for (int i = 0; i < entries.length; i++) {
            launcher.findViewById(entries[i]).performClick();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            assertEquals(CameraGalleryActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(categories[i], next.getStringExtra("category"));
        }
    }

    @Test
    public void startsTheFirstInterstitialLoad() {
        // An ad left from before: the load that the launcher starts replaces it with its answer.
        AdmobFullScreenAd.interstitialAd_admob = new AdsTest.LoadedInterstitial();

        Robolectric.setupActivity(MainActivity.class);
        // Runs the work posted to the main looper, so the load's answer has arrived before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(AdmobFullScreenAd.interstitialAd_admob);
    }
}
