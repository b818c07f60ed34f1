/*
 * Tests the greetings path. The launcher's Greetings entry shows the second button row on the
 * category screen, and its buttons open the grid in image or GIF mode. An image greeting is fitted
 * to the screen, its layout is sized to match, and it is shared as a screenshot of that size. A
 * GIF greeting plays its asset and shares the exact bytes, and the back button finishes the
 * screen.
 */
package com.lanvirel.happydiwaliframes;

import static com.lanvirel.happydiwaliframes.TestHost.next;
import static com.lanvirel.happydiwaliframes.TestHost.shownBitmap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GreetingsTest {

    @After
    public void tearDown() {
        // Glide is torn down so its loads and caches do not carry into the next test.
        Glide.tearDown();
    }

    /** From the launcher's Greetings entry, through the greeting (or GIF) button, to the grid. */
    private static GreetingsGridActivity grid(int button) {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        launcher.findViewById(R.id.greetings).performClick();
        CameraGalleryActivity greetings = next(launcher, CameraGalleryActivity.class);
        // The greetings category swaps the button rows, showing buttonLayout1 and removing
        // buttonLayout from the layout.
        assertEquals(View.VISIBLE, greetings.buttonLayout1.getVisibility());
        assertEquals(View.GONE, greetings.buttonLayout.getVisibility());
        greetings.findViewById(button).performClick();
        return next(greetings, GreetingsGridActivity.class);
    }

    @Test
    public void imageGreetingIsFittedToTheScreenAndSharedAsItsScreenshot() throws Exception {
        // Taken before the screens open, so that savedFile can later resolve the shared uri to a
        // file through it.
        TestHost.MediaStoreHost mediaStore = TestHost.mediaStore();
        GreetingsGridActivity grid = grid(R.id.greeting);
        assertEquals("Greetings", grid.titleText.getText().toString());
        assertEquals(View.VISIBLE, grid.imageScrollView.getVisibility());
        assertEquals(View.GONE, grid.gifScrollView.getVisibility());

        grid.findViewById(R.id.img3).performClick();
        GreetingsCategoryActivity greeting = next(grid, GreetingsCategoryActivity.class);

        Bitmap background = BitmapFactory.decodeResource(greeting.getResources(), R.drawable.background_3);
        Bitmap shown = shownBitmap(greeting.greetingImageView);
        // Comparing a corner of the asset with the shown image shows that img3 loaded
        // background_3.
        assertEquals(background.getPixel(0, 0), shown.getPixel(0, 0));
        assertEquals(background.getWidth() / (float) background.getHeight(), shown.getWidth() / (float) shown.getHeight(), 0.01);
        // The bound is the screen height less 125 dp; at density 2, for example, that is 250 px
        // less.
        int boundHeight = (int) (greeting.screenHeight - 125 * greeting.getResources().getDisplayMetrics().density);
        // Fitting keeps the aspect ratio, so at least one side reaches its bound: the full screen
        // width or the height bound.
        assertTrue(shown.getWidth() == greeting.screenWidth || shown.getHeight() == boundHeight);
        // The content layout takes the fitted image's exact size, so the shared screenshot has the
        // image's size.
        assertEquals(shown.getWidth(), greeting.contentLayout.getLayoutParams().width);
        assertEquals(shown.getHeight(), greeting.contentLayout.getLayoutParams().height);

        greeting.shareButton.performClick();
        // Sharing saves first, and a second of idle lets the save finish and ShareActivity start.
        TestHost.idle(1000);
        ShareActivity share = next(greeting, ShareActivity.class);
        Bitmap saved = BitmapFactory.decodeFile(TestHost.savedFile(mediaStore, share.getIntent().getStringExtra("imageToShare-uri")).getPath());
        assertEquals(shown.getWidth(), saved.getWidth());
        assertEquals(shown.getHeight(), saved.getHeight());
        assertEquals(background.getPixel(0, 0), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void gifGreetingPlaysTheAssetAndSharesItsBytes() throws Exception {
        TestHost.MediaStoreHost mediaStore = TestHost.mediaStore();
        GreetingsGridActivity grid = grid(R.id.gif_greeting);
        assertEquals(View.VISIBLE, grid.gifScrollView.getVisibility());

        grid.findViewById(R.id.gif5).performClick();
        GreetingsCategoryActivity greeting = next(grid, GreetingsCategoryActivity.class);
        // Waits for the drawable, which is set only once the GIF has loaded.
        TestHost.awaitMain(() -> greeting.gifImageView.getDrawable() != null);
        assertNotNull(greeting.gifImageView.getDrawable());
        // A GIF greeting gets a content height equal to the screen width.
        assertEquals(greeting.screenWidth, greeting.contentLayout.getLayoutParams().height);

        greeting.shareButton.performClick();
        TestHost.idle(1000);
        ShareActivity share = next(greeting, ShareActivity.class);
        File saved = TestHost.savedFile(mediaStore, share.getIntent().getStringExtra("imageToShare-uri"));
        // The saved file keeps a .gif name and the asset's bytes unchanged.
        assertTrue(saved.getName().endsWith(".gif"));
        try (InputStream asset = greeting.getAssets().open("gif_5.gif")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
    }

    @Test
    public void backLeavesTheGreeting() {
        GreetingsGridActivity grid = grid(R.id.greeting);
        grid.findViewById(R.id.img1).performClick();
        GreetingsCategoryActivity greeting = next(grid, GreetingsCategoryActivity.class);

        greeting.backButton.performClick();
        // Lets work queued by the back click run before the check.
        TestHost.idle(100);
        assertTrue(greeting.isFinishing());
    }
}
