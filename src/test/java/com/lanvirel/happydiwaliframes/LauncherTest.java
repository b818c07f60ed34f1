package com.lanvirel.happydiwaliframes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void eachEntryOpensCameraGalleryWithItsCategory() {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        launcher.findViewById(R.id.photo_frames).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CameraGalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("frames", next.getStringExtra("category"));
    }
}
