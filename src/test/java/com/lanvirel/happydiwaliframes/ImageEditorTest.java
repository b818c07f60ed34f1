/*
 * Tests the photo-frame editor, opened as the crop screen opens it. The tests cover frame and
 * filter buttons, the frame and effects strip toggle, flip, and one- and two-finger gestures. They
 * also cover saving a screenshot into Pictures/HappyDiwaliFrames, a refused save, a save below
 * Android 10, the orientation timer's lifecycle and the exit prompt on back. cropped, mutedPhoto,
 * assertEveryFilterChangesThePhoto and assertRefusedSaveIsReported are static, package-visible and
 * take the editor or its parts as parameters.
 */
package com.lanvirel.happydiwaliframes;

import static com.lanvirel.happydiwaliframes.TestHost.imageAngle;
import static com.lanvirel.happydiwaliframes.TestHost.imageCentre;
import static com.lanvirel.happydiwaliframes.TestHost.shownBitmap;
import static com.lanvirel.happydiwaliframes.TestHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorTest {

    /** Opens the editor as the crop screen does: temp_img.png in the app's folder, and its path. */
    static Intent cropped(Class<?> editor, Bitmap photo) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getDir creates the folder under the app's private data directory if it is missing, and
        // the editor is given its absolute path.
        File folder = context.getDir("HappyDiwaliFrames", Context.MODE_PRIVATE);
        TestHost.writePng(photo, new File(folder, "temp_img.png"));
        // image_Uri holds the folder, not the file, and the editor finds temp_img.png inside it.
        return new Intent(context, editor).putExtra("image_Uri", folder.getAbsolutePath()).putExtra("category", "frames");
    }

    private static ImageEditorActivity open(Bitmap photo) throws Exception {
        return Robolectric.buildActivity(ImageEditorActivity.class, cropped(ImageEditorActivity.class, photo)).setup().get();
    }

    @Test
    public void frameButtonSwapsTheFrameAndPlacesThePhotoBesideIt() throws Exception {
        ImageEditorActivity editor = open(TestHost.photo(160, 120));
        // Before any frame is chosen, the photo sits at the display centre.
        assertEquals(new PointF(editor.displayWidth / 2f, editor.displayHeight / 2f), imageCentre(editor.bottomImage));

        editor.onClick(editor.findViewById(R.id.imgButton1));

        int frameColor = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame_1).getPixel(0, 0);
        assertEquals(frameColor, shownBitmap(editor.topImage).getPixel(0, 0));
        // After frame_1, the photo centre moves to a quarter of the display width and 150 px below
        // the vertical middle; on a 1080x1920 display, for example, that is (270, 1110).
        assertEquals(new PointF(editor.displayWidth / 4f, editor.displayHeight / 2f + 150), imageCentre(editor.bottomImage));
        assertEquals(editor.findViewById(R.id.imgButton1), editor.selectedFrameButton);
    }

    @Test
    public void framesAndEffectsStripsToggle() throws Exception {
        ImageEditorActivity editor = open(TestHost.photo(160, 120));
        assertEquals(View.VISIBLE, editor.framesScroll.getVisibility());

        // The photo button toggles the effects strip and hides the frames strip. A second tap
        // hides effects without bringing frames back, and only the select button shows frames
        // again.
        editor.photoButton.performClick();
        assertEquals(View.VISIBLE, editor.effectsScroll.getVisibility());
        assertEquals(View.INVISIBLE, editor.framesScroll.getVisibility());

        editor.photoButton.performClick();
        assertEquals(View.INVISIBLE, editor.effectsScroll.getVisibility());

        editor.selectButton.performClick();
        assertEquals(View.VISIBLE, editor.framesScroll.getVisibility());
    }

    /** A photo of one muted colour, which every filter changes. */
    static Bitmap mutedPhoto() {
        // With one flat colour, a filter's change shows at every pixel, so sampling a single pixel
        // is enough.
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(180, 100, 60));
        return photo;
    }

    /** Taps Filter2 to Filter20, each of which must change the photo, then Filter1, which restores it. */
    static void assertEveryFilterChangesThePhoto(Activity editor, ImageView photoView, Consumer<View> applyFilter) {
        // Pixel (1,1) is sampled throughout, and with a flat photo it stands for the whole image.
        int original = shownBitmap(photoView).getPixel(1, 1);
        for (int i = 2; i <= 20; i++) {
            // Buttons are looked up by name. getIdentifier returns 0 for a missing name, so all
            // nineteen names must exist as ids.
            View button = editor.findViewById(editor.getResources().getIdentifier("Filter" + i, "id", editor.getPackageName()));
            applyFilter.accept(button);
            assertNotEquals("Filter" + i, original, shownBitmap(photoView).getPixel(1, 1));
        }
        // Filter1 must give back the original pixel after Filter20, which shows that the editor
        // keeps the unfiltered photo.
        applyFilter.accept(editor.findViewById(R.id.Filter1));
        assertEquals(original, shownBitmap(photoView).getPixel(1, 1));
    }

    @Test
    public void everyFilterButtonChangesThePhotoAndTheFirstRestoresIt() throws Exception {
        ImageEditorActivity editor = open(mutedPhoto());

        // The filter call is passed in as a method reference, so the helper works for any editor
        // whose filter method takes the tapped view.
        assertEveryFilterChangesThePhoto(editor, editor.bottomImage, editor::applyFilter);
        assertEquals(editor.findViewById(R.id.Filter1), editor.selectedFilterButton);
    }

    @Test
    public void flipMirrorsThePhotoAndKeepsTheActiveFilter() throws Exception {
        ImageEditorActivity editor = open(TestHost.photo(160, 120));
        // Filter5 stays applied, so the colours checked below are its output rather than pure red
        // and blue.
        editor.applyFilter(editor.findViewById(R.id.Filter5));

        editor.flipButton.performClick();

        Bitmap shown = shownBitmap(editor.bottomImage);
        // Left and right have swapped, so column 1 now shows the filtered blue half.
        assertEquals(Color.rgb(30, 30, 255), shown.getPixel(1, 1));
        assertEquals(Color.rgb(255, 30, 30), shown.getPixel(shown.getWidth() - 2, 1));

        // A second flip restores the original order, still filtered.
        editor.flipButton.performClick();
        assertEquals(Color.rgb(255, 30, 30), shownBitmap(editor.bottomImage).getPixel(1, 1));
    }

    @Test
    public void dragPinchAndTwistMoveScaleAndTurnThePhoto() throws Exception {
        ImageEditorActivity editor = open(TestHost.photo(160, 120));
        PointF before = imageCentre(editor.bottomImage);

        // One finger moving by (30,50) must move the photo centre by exactly that amount.
        touch(editor.bottomImage, MotionEvent.ACTION_DOWN, 100, 100);
        touch(editor.bottomImage, MotionEvent.ACTION_MOVE, 130, 150);
        touch(editor.bottomImage, MotionEvent.ACTION_UP, 130, 150);
        PointF after = imageCentre(editor.bottomImage);
        assertEquals(before.x + 30, after.x, 0.01);
        assertEquals(before.y + 50, after.y, 0.01);

        // Fingers 240 px apart spread to 300 px: the photo, placed at 1.5x, grows by 300 / 240.
        touch(editor.bottomImage, MotionEvent.ACTION_DOWN, 60, 200);
        touch(editor.bottomImage, MotionEvent.ACTION_POINTER_DOWN, 60, 200, 260, 200);
        // Every two-finger event here has its focus at (160,200), so the pinch does not move the
        // photo. The first move keeps the 240 px gap, so only the next one changes the scale.
        touch(editor.bottomImage, MotionEvent.ACTION_MOVE, 40, 200, 280, 200);
        touch(editor.bottomImage, MotionEvent.ACTION_MOVE, 10, 200, 310, 200);
        assertEquals(1.5f * 300 / 240, editor.bottomImage.getImageMatrix().mapRadius(1), 0.01);

        // The gap stays 300 px and the focus stays put, so scale and position hold. The finger
        // line turns from atan2(0,300) = 0 to atan2(300,0) = 90 degrees, a clockwise quarter turn,
        // which RotateGestureDetector reports as -90. The fingers move opposite ways in y (-150
        // and +150), so ShoveGestureDetector reports nothing.
        touch(editor.bottomImage, MotionEvent.ACTION_MOVE, 160, 50, 160, 350);
        assertEquals(90, imageAngle(editor.bottomImage), 0.01);
    }

    @Test
    public void saveStoresTheScreenshotAndOpensShare() throws Exception {
        TestHost.MediaStoreHost mediaStore = TestHost.mediaStore();
        ImageEditorActivity editor = open(TestHost.photo(160, 120));
        // The saved image must match the size of rootRelative.
        View frame = editor.findViewById(R.id.rootRelative);

        // saveImage takes the tapped view, so the button is passed directly.
        editor.saveImage(editor.shareButton);
        TestHost.idle(1000);

        ShareActivity share = TestHost.next(editor, ShareActivity.class);
        File saved = TestHost.savedFile(mediaStore, share.getIntent().getStringExtra("imageToShare-uri"));
        // The path as message makes a failed check print where the file went.
        assertTrue(saved.getPath(), saved.getParent().endsWith("Pictures/HappyDiwaliFrames"));
        Bitmap screenshot = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(frame.getWidth(), screenshot.getWidth());
        assertEquals(frame.getHeight(), screenshot.getHeight());
        // frame_3 is the frame the editor opens with, so its corner colour shows in the
        // screenshot's corner.
        int frameColor = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame_3).getPixel(0, 0);
        assertEquals(frameColor, screenshot.getPixel(1, 1));
        PointF centre = imageCentre(editor.bottomImage);
        // 20 px either side of the photo centre falls on its red left half and its blue right
        // half.
        assertEquals(Color.RED, screenshot.getPixel((int) centre.x - 20, (int) centre.y));
        assertEquals(Color.BLUE, screenshot.getPixel((int) centre.x + 20, (int) centre.y));
        assertEquals(screenshot.getWidth(), shownBitmap(share.sharedImageView).getWidth());
    }

    /** Saves through a media store that refuses the insert: the editor says so and shares nothing. */
    static void assertRefusedSaveIsReported(Activity editor, Consumer<View> saveImage, View shareButton) {
        saveImage.accept(shareButton);
        TestHost.idle(1000);

        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // getLatestDialog must return a dialog here, so the save has to have shown one before it
        // was refused.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void saveThatTheMediaStoreRefusesIsReportedAndNotShared() throws Exception {
        // Set before the editor opens, so the editor's first save is already refused.
        TestHost.mediaStore().full = true;
        ImageEditorActivity editor = open(TestHost.photo(160, 120));

        assertRefusedSaveIsReported(editor, editor::saveImage, editor.shareButton);
    }

    @Test
    public void saveBelowAndroid10KeepsEveryEarlierPicture() throws Exception {
        ImageEditorActivity editor = open(TestHost.photo(160, 120));

        File saved = TestHost.saveBelowAndroid10(editor::saveBitmap);

        assertEquals(20, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void orientationTimerRunsOnlyWhileTheEditorIsResumed() throws Exception {
        long before = TestHost.runningTimers();
        ActivityController<ImageEditorActivity> screen = Robolectric.buildActivity(ImageEditorActivity.class,
                cropped(ImageEditorActivity.class, TestHost.photo(160, 120))).setup();

        screen.pause().resume();
        // setup already resumed the editor once, so a second resume must not add a second timer.
        assertEquals(before + 1, TestHost.runningTimers());
        screen.pause();
        assertEquals(before, TestHost.runningTimers());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        ImageEditorActivity editor = open(TestHost.photo(160, 120));

        // Back only opens the exit prompt: no closes it and keeps the editor, and yes finishes it.
        editor.onBackPressed();
        assertEquals(View.VISIBLE, editor.exitLayout.getVisibility());
        editor.noButton.performClick();
        assertEquals(View.INVISIBLE, editor.exitLayout.getVisibility());
        assertTrue(!editor.isFinishing());

        editor.onBackPressed();
        editor.yesButton.performClick();
        assertTrue(editor.isFinishing());
    }
}
