/*
 * Tests the photo-source screen. Photos come from a gallery pick, or from a camera app that writes
 * to the EXTRA_OUTPUT uri, and appear in the crop overlay; Done saves the crop and opens the
 * editor of the category. Other tests cover bad input, the square, free-size and rotate buttons,
 * the orientation timer's lifecycle and back handling. open and shoot drive the screen from the
 * launcher as a user would.
 */
package com.lanvirel.happydiwaliframes;

import static com.lanvirel.happydiwaliframes.TestHost.next;
import static com.lanvirel.happydiwaliframes.TestHost.shownBitmap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraGalleryTest {

    @After
    public void tearDown() throws Exception {
        // Glide keeps a singleton between tests, and tearing it down stops one test's loads from
        // reaching the next.
        Glide.tearDown();
        // FileProvider keeps the roots it found for good, and each test has its own files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is reached by reflection.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static CameraGalleryActivity open(String category) {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        // Only the two frame categories can be reached here, and any string other than "frames"
        // opens profile frames.
        launcher.findViewById(category.equals("frames") ? R.id.photo_frames : R.id.profile_frames).performClick();
        // Continues from the intent the launcher started, so the extra comes from openCategory
        // itself.
        return next(launcher, CameraGalleryActivity.class);
    }

    /** Takes a photo with the camera button, through a camera app that writes it to EXTRA_OUTPUT. */
    private static CameraGalleryActivity shoot(String category, Bitmap photo) throws Exception {
        // A camera app registered in Robolectric's package manager, so that the screen's
        // ACTION_IMAGE_CAPTURE intent resolves to an activity.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // CATEGORY_DEFAULT is needed for an implicit startActivity intent to match the filter.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(camera, capture);
        CameraGalleryActivity activity = open(category);
        activity.findViewById(R.id.camera).performClick();
        Intent cameraIntent = shadowOf(activity).getNextStartedActivity();
        Uri output = cameraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets a content: uri from the app's own FileProvider authority, not a file:
        // uri.
        assertEquals("com.lanvirel.happydiwaliframes.fileprovider", output.getAuthority());
        // A null photo stands for a camera that returns OK without writing anything.
        if (photo != null) {
            TestHost.writePng(photo, activity.getContentResolver().openOutputStream(output));
        }
        // No data intent comes back, so the screen has to read the photo from the uri it handed
        // out.
        shadowOf(activity).receiveResult(cameraIntent, Activity.RESULT_OK, null);
        return activity;
    }

    @Test
    public void galleryPhotoIsShownInTheCropOverlay() throws Exception {
        CameraGalleryActivity activity = open("frames");
        activity.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 200x100 photo whose left edge the checks below expect red and whose right edge they
        // expect blue.
        File photo = TestHost.writePng(TestHost.photo(200, 100), new File(activity.getCacheDir(), "picked.png"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waits for the overlay, as the picked image is shown only once its load finishes.
        TestHost.awaitMain(() -> activity.cropLayout.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.cropLayout.getVisibility());
        Bitmap shown = shownBitmap(activity.cropImageView);
        // The shown bitmap may be scaled, so only its aspect ratio is checked: 200 / 100 = 2,
        // within 0.05.
        assertEquals(2.0, shown.getWidth() / (double) shown.getHeight(), 0.05);
        assertEquals(Color.RED, shown.getPixel(1, shown.getHeight() / 2));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 2, shown.getHeight() / 2));
    }

    @Test
    public void cameraPhotoIsShownInTheCropOverlay() throws Exception {
        CameraGalleryActivity activity = shoot("frames", TestHost.photo(160, 120));

        assertEquals(View.VISIBLE, activity.cropLayout.getVisibility());
        Bitmap shown = shownBitmap(activity.cropImageView);
        // 160x120 gives 4 / 3.
        assertEquals(4 / 3.0, shown.getWidth() / (double) shown.getHeight(), 0.05);
        assertEquals(Color.RED, shown.getPixel(2, 2));
    }

    @Test
    public void cameraPhotoOfTenPixelsOrLessLeavesTheOverlayHidden() throws Exception {
        // A 1000x20 photo is rejected, so the overlay keeps its INVISIBLE starting state.
        CameraGalleryActivity activity = shoot("frames", TestHost.photo(1000, 20));

        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
    }

    @Test
    public void cameraThatWroteNoPhotoIsReported() throws Exception {
        CameraGalleryActivity activity = shoot("frames", null);

        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryItemThatCannotBeDecodedClosesTheProgressDialog() throws Exception {
        CameraGalleryActivity activity = open("frames");
        activity.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();

        File notAPhoto = new File(activity.getCacheDir(), "notes.png");
        // Text bytes under a .png name, so the file opens but does not decode.
        Files.write(notAPhoto.toPath(), "not a photo".getBytes());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPhoto)));
        // The test waits on the dialog itself: it must close even when decoding yields no image.
        TestHost.awaitMain(() -> !activity.progressDialog.isShowing());

        assertFalse(activity.progressDialog.isShowing());
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
    }

    @Test
    public void orientationTimerRunsOnlyWhileTheScreenIsResumed() throws Exception {
        // Counted relative to the count before, as other timers may already be running.
        long before = TestHost.runningTimers();
        ActivityController<CameraGalleryActivity> screen = Robolectric.buildActivity(CameraGalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraGalleryActivity.class).putExtra("category", "frames")).setup();

        // setup already resumed the screen once, so after a second resume the count must still be
        // one more, not two.
        screen.pause().resume();
        assertEquals(before + 1, TestHost.runningTimers());
        screen.pause();
        assertEquals(before, TestHost.runningTimers());
    }

    @Test
    public void doneSavesTheCropAndOpensTheEditorOfItsCategory() throws Exception {
        // Parallel arrays: "frames" must open ImageEditorActivity and "frames1" must open
        // ProfileActivity.
        String[] categories = {"frames", "frames1"};
        Class<?>[] editors = {ImageEditorActivity.class, ProfileActivity.class};
        for (int i = 0; i < categories.length; i++) {
            CameraGalleryActivity activity = shoot(categories[i], TestHost.photo(160, 120));
            activity.findViewById(R.id.done).performClick();
            // Gives the save and the editor start time to finish before the started intent is
            // read.
            TestHost.idle(400);

            Intent editor = shadowOf(activity).getNextStartedActivity();
            assertEquals(editors[i].getName(), editor.getComponent().getClassName());
            // image_Uri carries a folder path, and the crop is written there as temp_img.png.
            Bitmap saved = BitmapFactory.decodeFile(new File(editor.getStringExtra("image_Uri"), "temp_img.png").getPath());
            Bitmap shown = shownBitmap(activity.cropImageView);
            // With the crop window untouched, the saved image has the shown bitmap's full size.
            assertEquals(shown.getWidth(), saved.getWidth());
            assertEquals(shown.getHeight(), saved.getHeight());
            assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        }
    }

    @Test
    public void squareCropsOneToOneAndFreeSizeKeepsTheWholePhoto() throws Exception {
        CameraGalleryActivity activity = shoot("frames", TestHost.photo(160, 120));
        Bitmap shown = shownBitmap(activity.cropImageView);

        // The square's side equals the shown height, the shorter side of a 4:3 photo.
        activity.findViewById(R.id.square).performClick();
        Bitmap square = activity.cropImageView.getCroppedImage();
        assertEquals(square.getWidth(), square.getHeight());
        assertEquals(shown.getHeight(), square.getHeight());

        // Free size then widens the crop window back to the whole image.
        activity.findViewById(R.id.free_size).performClick();
        Bitmap whole = activity.cropImageView.getCroppedImage();
        assertEquals(shown.getWidth(), whole.getWidth());
        assertEquals(shown.getHeight(), whole.getHeight());
    }

    @Test
    public void rotateTurnsThePhotoAQuarterClockwise() throws Exception {
        CameraGalleryActivity activity = shoot("frames", TestHost.photo(160, 120));
        Bitmap before = shownBitmap(activity.cropImageView);

        activity.findViewById(R.id.rotate).performClick();
        Bitmap after = activity.cropImageView.getCroppedImage();
        // A quarter turn swaps width and height.
        assertEquals(before.getHeight(), after.getWidth());
        assertEquals(before.getWidth(), after.getHeight());
        // Turned clockwise, the red left half is now on top.
        assertEquals(Color.RED, after.getPixel(after.getWidth() / 2, 2));
        assertEquals(Color.BLUE, after.getPixel(after.getWidth() / 2, after.getHeight() - 3));
    }

    @Test
    public void backClosesTheCropOverlayBeforeLeaving() throws Exception {
        CameraGalleryActivity activity = shoot("frames", TestHost.photo(160, 120));

        // The first back only closes the overlay, and the second one leaves the screen.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
