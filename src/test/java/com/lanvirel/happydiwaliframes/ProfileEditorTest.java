/*
 * Robolectric tests of ProfileActivity. Each test opens the editor with a cropped photo built by
 * ImageEditorTest and lets delayed main-thread work run. It then checks the square editing area,
 * frame switching, filters, flip, drag and two-finger rotation, saving through the fake
 * MediaStore, and the exit prompt. Shared checks come from ImageEditorTest and TestHost.
 */
package com.lanvirel.happydiwaliframes;

import static com.lanvirel.happydiwaliframes.TestHost.imageAngle;
import static com.lanvirel.happydiwaliframes.TestHost.imageCentre;
import static com.lanvirel.happydiwaliframes.TestHost.shownBitmap;
import static com.lanvirel.happydiwaliframes.TestHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditorTest {

    private static ProfileActivity open(Bitmap photo) throws Exception {
        ProfileActivity editor = Robolectric.buildActivity(ProfileActivity.class,
                ImageEditorTest.cropped(ProfileActivity.class, photo)).setup().get();
        // Gives main-thread work posted with delays of up to 100 ms its turn before the test
        // inspects any views.
        TestHost.idle(100);
        return editor;
    }

    private static ProfileActivity open() throws Exception {
        return open(TestHost.photo(160, 120));
    }

    private static int frameColor(ProfileActivity editor, int drawable) {
        // A frame is identified by the top-left pixel of its decoded drawable, which the tests
        // expect to survive scaling to the editing area.
        return BitmapFactory.decodeResource(editor.getResources(), drawable).getPixel(0, 0);
    }

    @Test
    public void editingAreaIsSquareAndFrameButtonsSwapTheFrame() throws Exception {
        ProfileActivity editor = open();
        View area = editor.findViewById(R.id.rootRelative);
        assertEquals(area.getWidth(), area.getHeight());
        assertEquals(frameColor(editor, R.drawable.profile_1), shownBitmap(editor.topImage).getPixel(0, 0));

        editor.onClick_create(editor.findViewById(R.id.frame5));

        Bitmap frame = shownBitmap(editor.topImage);
        assertEquals(frameColor(editor, R.drawable.profile_5), frame.getPixel(0, 0));
        assertEquals(area.getWidth(), frame.getWidth());
        assertEquals(editor.findViewById(R.id.frame5), editor.selectedFrameButton);
    }

    @Test
    public void everyFilterButtonChangesThePhotoAndTheFirstRestoresIt() throws Exception {
        ProfileActivity editor = open(ImageEditorTest.mutedPhoto());

        ImageEditorTest.assertEveryFilterChangesThePhoto(editor, editor.bottomImage, editor::applyFilter);
    }

    @Test
    public void flipMirrorsThePhotoAndKeepsTheActiveFilter() throws Exception {
        ProfileActivity editor = open();

        editor.applyFilter(editor.findViewById(R.id.Filter5));
        // Filter5 turns the red left half into (255, 30, 30). After the flip, pixel (1, 1) comes
        // from the blue half and reads (30, 30, 255), so the filter was applied again to the
        // mirrored photo.
        assertEquals(Color.rgb(255, 30, 30), shownBitmap(editor.bottomImage).getPixel(1, 1));

        editor.flipButton.performClick();
        assertEquals(Color.rgb(30, 30, 255), shownBitmap(editor.bottomImage).getPixel(1, 1));
    }

    @Test
    public void dragMovesThePhotoAndTwistTurnsIt() throws Exception {
        ProfileActivity editor = open();
        touch(editor.bottomImage, MotionEvent.ACTION_DOWN, 100, 100);
        PointF before = imageCentre(editor.bottomImage);

        // The finger went down at (100, 100) and moves by (-10, +30), so the image centre must
        // shift by exactly that amount.
        touch(editor.bottomImage, MotionEvent.ACTION_MOVE, 90, 130);
        PointF after = imageCentre(editor.bottomImage);
        assertEquals(before.x - 10, after.x, 0.01);
        assertEquals(before.y + 30, after.y, 0.01);

        // The vector from the first finger to the second is (100, 0), pointing right. Moving the
        // second finger to (90, 30) turns it to (0, -100), straight up, which is -90 degrees in
        // imageAngle's clockwise terms.
        touch(editor.bottomImage, MotionEvent.ACTION_POINTER_DOWN, 90, 130, 190, 130);
        touch(editor.bottomImage, MotionEvent.ACTION_MOVE, 90, 130, 90, 30);
        assertEquals(-90, imageAngle(editor.bottomImage), 0.01);
    }

    @Test
    public void saveStoresTheSquareScreenshotAndOpensShare() throws Exception {
        TestHost.MediaStoreHost mediaStore = TestHost.mediaStore();
        ProfileActivity editor = open();

        // The share button is passed as the clicked view, and 1000 ms of idling lets the save
        // finish and ShareActivity start.
        editor.saveImage(editor.shareButton);
        TestHost.idle(1000);

        ShareActivity share = TestHost.next(editor, ShareActivity.class);
        File saved = TestHost.savedFile(mediaStore, share.getIntent().getStringExtra("imageToShare-uri"));
        Bitmap screenshot = BitmapFactory.decodeFile(saved.getPath());
        // The screenshot is the root layout, which is square, so its width is used for both sides;
        // pixel (1, 1) must show the default frame, profile_1.
        assertEquals(editor.rootLayout.getWidth(), screenshot.getWidth());
        assertEquals(editor.rootLayout.getWidth(), screenshot.getHeight());
        assertEquals(frameColor(editor, R.drawable.profile_1), screenshot.getPixel(1, 1));
    }

    @Test
    public void saveThatTheMediaStoreRefusesIsReportedAndNotShared() throws Exception {
        TestHost.mediaStore().full = true;
        ProfileActivity editor = open();

        ImageEditorTest.assertRefusedSaveIsReported(editor, editor::saveImage, editor.shareButton);
    }

    @Test
    public void saveBelowAndroid10KeepsEveryEarlierPicture() throws Exception {
        ProfileActivity editor = open();

        File saved = TestHost.saveBelowAndroid10(editor::saveBitmap);

        assertEquals(20, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        ProfileActivity editor = open();

        // The first back press only shows the prompt. No hides the prompt and keeps the activity,
        // while Yes after a second back press finishes it.
        editor.onBackPressed();
        assertEquals(View.VISIBLE, editor.exitLayout.getVisibility());
        editor.noButton.performClick();
        assertEquals(View.INVISIBLE, editor.exitLayout.getVisibility());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        editor.yesButton.performClick();
        assertTrue(editor.isFinishing());
    }
}
