package com.lanvirel.happydiwaliframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void showsTheSavedImageAndSendsIt() throws Exception {
        File image = TestHost.writePng(TestHost.photo(40, 30), new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.png"));
        Uri uri = Uri.fromFile(image);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("imageToShare-uri", uri.toString());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // The 40 by 30 photo shows at its own width, so the activity decoded the file behind the
        // uri.
        assertEquals(40, TestHost.shownBitmap(share.sharedImageView).getWidth());

        share.shareButton.performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant lets the app picked in the chooser open the uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
