/*
 * Tests the more-apps button of CameraGalleryActivity. With a market-scheme handler installed, it
 * must open the market link to the store page. With only an https handler, it must open the web
 * page instead. Handlers are faked through Robolectric's ShadowPackageManager, so intent
 * resolution sees them.
 */
package com.lanvirel.happydiwaliframes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * Registers an activity in package app that answers VIEW intents with the given data scheme,
     * so intents of that scheme resolve to it.
     */
    private static void install(String app, String scheme) {
        ComponentName component = new ComponentName(app, app + ".View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    private static String storePageOpened() {
        // Makes startActivity throw, as a device does, when no activity matches the intent; the
        // fallback to the web page depends on that failure.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraGalleryActivity.class).putExtra("category", "frames");
        CameraGalleryActivity activity = Robolectric.buildActivity(CameraGalleryActivity.class, intent).setup().get();
        activity.findViewById(R.id.more_apps).performClick();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void opensTheStoreApp() {
        install("com.example.store", "market");
        install("com.example.browser", "https");

        assertEquals("market://details?id=com.appwallet.policephotosuit", storePageOpened());
    }

    @Test
    public void opensTheWebPageWhenNoStoreAppIsThere() {
        install("com.example.browser", "https");

        assertEquals("https://play.google.com/store/apps/details?id=com.appwallet.policephotosuit", storePageOpened());
    }
}
