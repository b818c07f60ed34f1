/*
 * Loads a photo from a temp file, fits it to the screen and shows it under a chosen frame overlay.
 * The user can apply a colour filter, mirror the photo, and move, scale and rotate it by touch,
 * then save a capture of the layout and pass it to a share screen. The bitmaps form a chain:
 * sourceBitmap is fitted into baseBitmap and currentBitmap. applyFilter redraws currentBitmap into
 * originalBitmap and filters that copy. renderFilteredBase redraws baseBitmap and filters it into
 * filteredBitmap, which the flip button shows plain or mirrored. The gesture listeners write
 * shared scale, rotation, focus and alpha fields, and onTouch rebuilds the image matrix from them;
 * setMatrix resets those fields whenever a frame is picked.
 */
package com.lanvirel.happydiwaliframes;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to touches on bottomImage only; touches that reach the activity itself go to
 * onTouchEvent and the separate zoom detector.
 */
public class ImageEditorActivity extends AppCompatActivity implements View.OnTouchListener {


    /**
     * bottomImage shows the photo and receives the gesture matrix; topImage shows the current
     * frame drawable.
     */
    ImageView bottomImage, topImage;
    ImageButton selectButton, photoButton, shareButton, flipButton, selectedFrameButton, selectedFilterButton;
    /**
     * True while the shown photo is not mirrored; the flip button toggles it and picks which
     * branch to run.
     */
    Boolean unflipped = true;
    TextView effectsText, flipText, framesText, doneText;


    /**
     * Frame number that setMatrix uses to choose the photo's start position. The start value 36
     * matches no case there, so the first setMatrix calls take the centred default.
     */
    int selectedFrame = 36;
    /**
     * Bitmap decoded from the temp file in onCreate; it is null if the file could not be read.
     */
    Bitmap sourceBitmap;
    /**
     * Fitted copy of the source; onDestroy recycles it together with sourceBitmap.
     */
    Bitmap resizedBitmap = null;
    int displayWidth, displayHeight;
    Uri savedImageUri;

    /**
     * Context reference kept as a field; the shown code passes ImageEditorActivity.this or
     * getApplicationContext() instead.
     */
    final Context activityContext = this;
    /**
     * Fresh ARGB_8888 copy of currentBitmap made by renderOriginalImage; every filter case
     * processes this copy.
     */
    Bitmap originalBitmap;
    /**
     * Fitted, never-mirrored photo; each flip rebuilds its output from this bitmap.
     */
    Bitmap baseBitmap;
    /**
     * Output of the last filter chosen, or originalBitmap itself when Filter1 was pressed.
     */
    Bitmap lastFilterBitmap;
    /**
     * Fitted photo in its current orientation (mirrored after a flip), so a filter chosen after a
     * flip starts from the mirrored image.
     */
    Bitmap currentBitmap;
    Bitmap screenshotBitmap;
    /**
     * baseBitmap with activeFilter applied, always unmirrored; the flip listener mirrors it when
     * needed.
     */
    Bitmap filteredBitmap;


    public static int Request_Code = 3;
    /**
     * Created during field initialisation on the UI thread, so runnables posted by saveImage run
     * on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Repeating timer from onResume; onPause cancels it.
     */
    Timer waitUntilChangeOrientation;

    HorizontalScrollView framesScroll, effectsScroll;

    /**
     * Remembers which scroll row the user opened, because onTouch hides both rows on touch down
     * and must know which one to show again on touch up.
     */
    boolean effectsVisible = false, framesVisible = true;

    ProgressDialog progressDialog;

    RelativeLayout exitLayout;
    Button yesButton, noButton;
    /**
     * The three detectors named here are not Android classes; their listeners below update the
     * fields that onTouch turns into mMatrix.
     */
    private MoveGestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    private ScaleGestureDetector mScaleDetector;

    private ShoveGestureDetector mShoveDetector;

    /**
     * Rebuilt on every touch from mScaleFactor, mRotationDegrees and the focus point, and replaced
     * by setMatrix.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Accumulated scale, kept between 0.1 and 10 by ScaleListener; setMatrix resets it to 1.5.
     */
    private float mScaleFactor = 1.f;
    private float mRotationDegrees = 0.f;
    /**
     * Focus is the view point where the scaled image's centre is placed: the matrix translates by
     * (mFocusX - px, mFocusY - py), where px and py are the scaled half-sizes.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Size of the fitted bitmap, used only to find the image centre for rotation and placement.
     */
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Opacity 0 to 255 passed to the image view's setAlpha on every touch.
     */
    private int mAlpha = 255;
    /**
     * Filter for the current effect, or null for none; applyActiveFilter reuses it so flips keep
     * the effect.
     */
    Filter activeFilter;

    /**
     * Drives ZoomListener for touches outside bottomImage; scaleMatrix is the matrix that listener
     * writes.
     */
    ScaleGestureDetector zoomDetector;
    Matrix scaleMatrix;

    static int baseWidth;

    static {
        // Loads the native code used by the photo filter library; it runs once when the class is
        // initialised, before any processFilter call.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Deletes the app's cache directory with everything in it; any exception, including a null
     * context, is ignored.
     */
    public static void deleteCache(Context context)
    {
        try
        {
            File dir = context.getCacheDir();
            deleteDir(dir);
        }
        catch (Exception ignored) {}
    }
    /**
     * Deletes depth-first because File.delete fails on a non-empty directory. It stops at the
     * first child that can't be removed and returns false, leaving the remaining entries. It also
     * returns false for null or for a path that is neither file nor directory.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    /**
     * Type 1 negates y (upside down), type 2 negates x (left-right mirror), and any other type
     * returns null. createBitmap moves the mirrored bounds back to start at zero, so the result
     * has the same width and height as b.
     */
    public static Bitmap flip(Bitmap b, int flipType) {
        Matrix matrix = new Matrix();

        if (flipType == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (flipType == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }

        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
    }//end fn



    /**
     * Shows currentBitmap, then draws that view drawable onto a new ARGB_8888 bitmap of its
     * intrinsic size. As a result originalBitmap is a separate copy, and the filter never receives
     * currentBitmap itself. bottomImage is left showing currentBitmap until the caller sets the
     * filtered result.
     */
    public void renderOriginalImage() {

        bottomImage.setImageBitmap(currentBitmap);
        Drawable d = bottomImage.getDrawable();
        originalBitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originalBitmap);
        d.draw(canvas);
    }

    /**
     * Click handler for the filter buttons. Every case stores its Filter in activeFilter so that a
     * later flip (renderFilteredBase, then applyActiveFilter) reapplies it, and Filter1 clears
     * it. An unknown view id returns before the highlight moves.
     */
    public void applyFilter(View view) {

        // Id of the button to highlight, taken from the matched case and used after the switch.
        int id;
        switch (view.getId()) {
            case R.id.Filter1:
                // Each case first refreshes originalBitmap from currentBitmap, so filters never
                // stack: choosing a second filter starts again from the unfiltered photo.
                renderOriginalImage();
                activeFilter = null;
                bottomImage.setImageBitmap(originalBitmap);
                lastFilterBitmap = originalBitmap;
                // Clears the old highlight here, while selectedFilterButton still refers to the
                // previously pressed button.
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter1;
                break;
            case R.id.Filter2:
                renderOriginalImage();
                activeFilter = new Filter();
                // The overlay takes depth 100 followed by red, green and blue weights.
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, .0f, 1f));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter2;

                break;

            case R.id.Filter3:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, .0f));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter3;

                break;

            case R.id.Filter4:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ContrastSubFilter(1.2f));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter4;



                break;

            case R.id.Filter5:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new BrightnessSubFilter(30));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter5;


                break;
            case R.id.Filter6:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1f));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter6;


                break;
            case R.id.Filter7:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, .5f));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter7;



                break;
            case R.id.Filter8:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1f, .8f));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter8;



                break;
            case R.id.Filter9:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter9;



                break;
            case R.id.Filter10:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter10;



                break;
            case R.id.Filter11:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter11;



                // Filter11 and Filter13 build the same overlay, so they give the same image.
                break;
            case R.id.Filter12:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .0f, 1f));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter12;


                break;
            case R.id.Filter13:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter13;


                break;
            case R.id.Filter14:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .0f, .8f));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter14;


                break;
            case R.id.Filter15:
                renderOriginalImage();
                activeFilter = new Filter();
                // The vignette needs a context for its resources; 200 is the vignette's alpha.
                activeFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter15;


                break;
            case R.id.Filter16:
                renderOriginalImage();
                activeFilter = new Filter();
                // The tone curve passes through (0,0) and (255,255) and maps input 100 to 159, so
                // mid-tones brighten while black and white stay fixed; the null arguments leave
                // the red, green and blue curves unset.
                Point[] rgbKnots = new Point[3];
                rgbKnots[0] = new Point(0, 0);
                rgbKnots[1] = new Point(100, 159);
                rgbKnots[2] = new Point(255, 255);
                activeFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots, null, null, null));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter16;


                break;
            case R.id.Filter17:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .0f));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter17;

                break;
            case R.id.Filter18:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter18;


                break;
            case R.id.Filter19:
                renderOriginalImage();
                activeFilter = new Filter();
                Point[] rgbKnots1 = new Point[3];
                rgbKnots1[0] = new Point(0, 0);
                // Same curve shape as Filter16 but steeper: input 100 becomes 200.
                rgbKnots1[1] = new Point(100, 200);
                rgbKnots1[2] = new Point(255, 255);
                activeFilter.addSubFilter(new ToneCurveSubFilter(rgbKnots1, null, null, null));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter19;


                break;
            case R.id.Filter20:
                renderOriginalImage();
                activeFilter = new Filter();
                // Saturation factor 4.3 strongly increases colour intensity.
                activeFilter.addSubFilter(new SaturationSubFilter(4.3f));
                lastFilterBitmap = activeFilter.processFilter(originalBitmap);
                bottomImage.setImageBitmap(lastFilterBitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.Filter20;


                break;


            default:
                // Unknown ids leave activeFilter, the shown image and the highlight unchanged.
                return;


        }//switch


        // Remembers the pressed button so the next press can clear its background.
        selectedFilterButton = findViewById(id);
        selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);

    }//end fn

    /**
     * Draws baseBitmap into a fresh renderedBitmap the same way renderOriginalImage does, then
     * filters it. Because of this, filteredBitmap always derives from the unmirrored base. It
     * leaves bottomImage showing baseBitmap, so callers must set the image they want afterwards.
     */
    public void renderFilteredBase() {
        bottomImage.setImageBitmap(baseBitmap);
        Drawable d = bottomImage.getDrawable();
        renderedBitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(renderedBitmap);
        d.draw(canvas);
        applyActiveFilter();
    }

    /**
     * Unfiltered copy of baseBitmap made by renderFilteredBase; applyActiveFilter reads it.
     */
    Bitmap renderedBitmap;

    /**
     * With no active filter, filteredBitmap is the same object as renderedBitmap rather than a
     * copy.
     */
    public void applyActiveFilter() {
        if (activeFilter == null)
            filteredBitmap = renderedBitmap;
        else
            filteredBitmap = activeFilter.processFilter(renderedBitmap);
    }

    /**
     * Resets all four toolbar icons and labels to the default colour, so a caller can then
     * highlight just one.
     */
    public void changeColors() {

        shareButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        flipButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        photoButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
        selectButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);

        doneText.setTextColor(getResources().getColor(R.color.defalut_color));
        effectsText.setTextColor(getResources().getColor(R.color.defalut_color));
        flipText.setTextColor(getResources().getColor(R.color.defalut_color));
        framesText.setTextColor(getResources().getColor(R.color.defalut_color));


    }

    /**
     * Fits the image to the display area and makes the result both the base and the current
     * bitmap, so filters and flips start from the fitted size. Any exception in the first attempt
     * retries with sourceBitmap; onCreate passes sourceBitmap itself, and the retry is not
     * guarded.
     */
    public void checkImageRotation(Bitmap image) {

        try {
            resizedBitmap = resizeImageToNewSize(image, displayWidth, displayHeight);

            mImageWidth = resizedBitmap.getWidth();
            mImageHeight = resizedBitmap.getHeight();
            bottomImage.setImageBitmap(resizedBitmap);
            baseBitmap = resizedBitmap;
            currentBitmap = resizedBitmap;

        } catch (Exception exception) {
            resizedBitmap = resizeImageToNewSize(sourceBitmap, displayWidth, displayHeight);
            mImageWidth = resizedBitmap.getWidth();
            mImageHeight = resizedBitmap.getHeight();
            bottomImage.setImageBitmap(resizedBitmap);
            baseBitmap = resizedBitmap;
            currentBitmap = resizedBitmap;
        }

    }


    /**
     * Does not call super, so Back only shows the exit panel; the Yes button there finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Recycles the two bitmaps only when both are non-null, then deletes the whole cache directory
     * on every destroy.
     */
    @Override
    protected void onDestroy() {
        Runtime.getRuntime().gc();
        if (sourceBitmap != null && resizedBitmap != null) {
            sourceBitmap.recycle();
            resizedBitmap.recycle();
            sourceBitmap = null;
            resizedBitmap = null;
        }

        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }


    /**
     * Frame buttons imgButton1 to imgButton15 each set selectedFrame to their number and show
     * frame_N over the photo. setMatrix then runs for every id, including unknown ones, so
     * choosing a frame discards the user's scale, rotation and position.
     */
    public void onClick(View view) {

        // Id of the frame button to highlight after the switch.
        int id;
        switch (view.getId()) {
            case R.id.imgButton1: {
                selectedFrame = 1;
                topImage.setImageResource(R.drawable.frame_1);
                // Clears the previous frame highlight before selectedFrameButton is reassigned
                // below.
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.imgButton1;
                break;
            }
            case R.id.imgButton10: {
                selectedFrame = 10;
                topImage.setImageResource(R.drawable.frame_10);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.imgButton10;
                break;
            }
            case R.id.imgButton11: {
                selectedFrame = 11;
                topImage.setImageResource(R.drawable.frame_11);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.imgButton11;
                break;
            }
            case R.id.imgButton12: {
                selectedFrame = 12;
                topImage.setImageResource(R.drawable.frame_12);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.imgButton12;
                break;
            }
            case R.id.imgButton13: {
                selectedFrame = 13;
                topImage.setImageResource(R.drawable.frame_13);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.imgButton13;
                break;
            }
            case R.id.imgButton14: {
                selectedFrame = 14;
                topImage.setImageResource(R.drawable.frame_14);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.imgButton14;
                break;
            }
            case R.id.imgButton15: {
                selectedFrame = 15;
                topImage.setImageResource(R.drawable.frame_15);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.imgButton15;
                break;
            }
            case R.id.imgButton2: {
                selectedFrame = 2;
                topImage.setImageResource(R.drawable.frame_2);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.imgButton2;
                break;
            }
            case R.id.imgButton3: {
                selectedFrame = 3;
                topImage.setImageResource(R.drawable.frame_3);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.imgButton3;
                break;
            }
            case R.id.imgButton4: {
                selectedFrame = 4;
                topImage.setImageResource(R.drawable.frame_4);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.imgButton4;
                break;
            }
            case R.id.imgButton5: {
                selectedFrame = 5;
                topImage.setImageResource(R.drawable.frame_5);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.imgButton5;
                break;
            }
            case R.id.imgButton6: {
                selectedFrame = 6;
                topImage.setImageResource(R.drawable.frame_6);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.imgButton6;
                break;
            }
            case R.id.imgButton7: {
                selectedFrame = 7;
                topImage.setImageResource(R.drawable.frame_7);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.imgButton7;
                break;
            }
            case R.id.imgButton8: {
                selectedFrame = 8;
                topImage.setImageResource(R.drawable.frame_8);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.imgButton8;
                break;
            }
            case R.id.imgButton9: {
                selectedFrame = 9;
                topImage.setImageResource(R.drawable.frame_9);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                id = R.id.imgButton9;
                break;
            }

            // An unknown id still resets the photo position but leaves the frame and highlight
            // unchanged.
            default:
                setMatrix();
                return;


        }

        // Highlights the pressed frame button and remembers it for the next press.
        selectedFrameButton = findViewById(id);
        selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
        setMatrix();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must come before setContentView, which is why the title is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_editor);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bottomImage = findViewById(R.id.bottom);
        topImage = findViewById(R.id.top);

        selectButton = findViewById(R.id.selectsuitbutton);
        shareButton = findViewById(R.id.shareimagebutton);
        flipButton = findViewById(R.id.flipview);
        photoButton = findViewById(R.id.Photo);

        framesScroll = findViewById(R.id.scrollViewImages);
        effectsScroll = findViewById(R.id.effectsScroll);

        doneText = findViewById(R.id.done_text);
        effectsText = findViewById(R.id.effects_text);
        flipText = findViewById(R.id.flip_text);
        framesText = findViewById(R.id.frames_text);


        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);


        // Highlights button 3 to match frame_3, which topImage shows at start.
        selectedFrameButton = findViewById(R.id.imgButton3);
        selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);

        // Filter1 is highlighted because the photo starts with no filter.
        selectedFilterButton = findViewById(R.id.Filter1);
        selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);


        effectsScroll.setVisibility(View.INVISIBLE);
        framesScroll.setVisibility(View.VISIBLE);
        // Frames row is the open tab at start, so its icon and label start highlighted.
        selectButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
        framesText.setTextColor(getResources().getColor(R.color.selected_color));

        SlideApplication.initialized = false;
        // device max_width and max_height
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Display size in pixels at creation time; resizeImageToNewSize fits the photo into it,
        // and setMatrix places frames by it.
        displayWidth = metrics.widthPixels;

        // Reserves 50 dp for the toolbar. For example, density 3 and heightPixels 1080 give a 150
        // px margin and displayHeight 930.
        float topBottomMargin = metrics.density * 50;
        displayHeight = (int) (metrics.heightPixels - topBottomMargin);

        // retrive image path
        String imagePath = getIntent().getStringExtra("image_Uri");

        try {
            // The intent extra is a directory, not a file: the photo is always read from
            // temp_img.png inside it. A read failure is only printed and leaves sourceBitmap null;
            // undecodable data also leaves it null.
            File file = new File(imagePath, "temp_img.png");
            try (FileInputStream stream = new FileInputStream(file)) {
                sourceBitmap = BitmapFactory.decodeStream(stream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        currentBitmap = sourceBitmap;
        // Placeholder size; checkImageRotation replaces it with the fitted bitmap's size before
        // anything reads it.
        mImageWidth = displayWidth;
        mImageHeight = displayHeight;
        topImage.setImageResource(R.drawable.frame_3);
        // Debug print of the placeholder size to standard output.
        System.out.print("mImageWidth " + mImageWidth + " mImageHeight " + mImageHeight);
        // checkImageRotation must run before renderFilteredBase(), because renderFilteredBase()
        // reads baseBitmap and fills the filteredBitmap that flip depends on.
        checkImageRotation(sourceBitmap);
        renderFilteredBase();


        // Centres the image at first; setMatrix below overwrites these values with the position
        // for the current frame.
        mFocusX = mImageWidth / 2.0f;
        mFocusY = mImageHeight / 2.0f;

        // Registers the gesture handler before setMatrix shows the initial placement.
        bottomImage.setOnTouchListener(this);
        setMatrix();

        // Each detector feeds one listener, and each listener updates one of the fields that
        // onTouch combines into the image matrix.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
        scaleMatrix = new Matrix();
        zoomDetector = new ScaleGestureDetector(this, new ZoomListener());
        // Static copy of the display width; nothing else in this class reads it.
        baseWidth = displayWidth;

        /*
         * Select Button OnClick Listener
         */

        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the frames row and always closes the effects row. When the row is closed
                // again, changeColors has already cleared its highlight.
                changeColors();

                effectsVisible = false;
                effectsScroll.setVisibility(View.INVISIBLE);

                // The check reads the real visibility, which onTouch also changes, while
                // framesVisible records the user's choice for restoring after a touch.
                if (framesScroll.getVisibility() == View.INVISIBLE) {
                    framesVisible = true;
                    framesScroll.setVisibility(View.VISIBLE);

                    selectButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                    framesText.setTextColor(getResources().getColor(R.color.selected_color));

                } else {
                    framesVisible = false;
                    framesScroll.setVisibility(View.INVISIBLE);


                }

            }
        });


        /*
         * Photo Button onClick Listener
         */

        photoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the select listener: toggles the effects row and always closes the
                // frames row.
                changeColors();

                framesVisible = false;
                framesScroll.setVisibility(View.INVISIBLE);

                if (effectsScroll.getVisibility() == View.INVISIBLE) {
                    effectsVisible = true;
                    effectsScroll.setVisibility(View.VISIBLE);

                    photoButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                    effectsText.setTextColor(getResources().getColor(R.color.selected_color));


                } else {
                    effectsVisible = false;
                    effectsScroll.setVisibility(View.INVISIBLE);


                }
            }
        });

        flipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Briefly highlights the flip button; the posted runnable restores the default
                // colour 300 ms later.
                flipButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                flipText.setTextColor(getResources().getColor(R.color.selected_color));

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        flipButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                        flipText.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 300);


                // Does nothing if the image view has no drawable yet.
                if (bottomImage.getDrawable() == null) {
                    return;
                }
                // Both branches rebuild filteredBitmap from baseBitmap with the active filter, so
                // the current effect survives each flip. Mirroring sets currentBitmap to a
                // mirrored base, so a filter chosen later keeps the mirror. Unmirroring points
                // currentBitmap back to baseBitmap.
                if (unflipped) {
                    unflipped = false;
                    renderFilteredBase();

                    currentBitmap = flip(baseBitmap, 2);

                    bottomImage.setImageBitmap(flip(filteredBitmap, 2));
                    flipButton.setImageResource(R.drawable.flip_2);

                } else {
                    unflipped = true;

                    renderFilteredBase();

                    currentBitmap = baseBitmap;

                    bottomImage.setImageBitmap(filteredBitmap);

                    flipButton.setImageResource(R.drawable.flip_1);

                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                exitLayout.setVisibility(View.INVISIBLE);
                // Locks portrait before finishing; the landscape timer from onResume is cancelled
                // in onPause.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                finish();

            }

        });


    }


    /*
     * On touch for Image
     * img.zoom, img.rotare, img.move
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(event);
        // Every detector sees every event and updates the shared fields through its listener; the
        // matrix below is then rebuilt from those fields.
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);

        // Half the scaled image size: after postScale the image centre sits at (px, py). For
        // example, a 1000 px wide image at scale 1.5 gives px 750.
        final float px = (float) mImageWidth / 2 * mScaleFactor;
        final float py = (float) mImageHeight / 2 * mScaleFactor;
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // Rotates around the scaled centre, then moves that centre onto the focus point. With px
        // 750 and mFocusX 540, the image shifts by -210 px.
        mMatrix.postRotate(mRotationDegrees, px, py);
        mMatrix.postTranslate(mFocusX - px, mFocusY - py);

        ImageView imageView = (ImageView) view;
        imageView.setImageMatrix(mMatrix);
        imageView.setAlpha(mAlpha);

        // getAction is not masked, so ACTION_POINTER_DOWN and ACTION_POINTER_UP do not match: the
        // rows hide when the first finger lands and reappear only when the last one lifts.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (effectsVisible)
                    effectsScroll.setVisibility(View.INVISIBLE);
                if (framesVisible)
                    framesScroll.setVisibility(View.INVISIBLE);
                break;
            }
            case MotionEvent.ACTION_UP: {


                if (effectsVisible)
                    effectsScroll.setVisibility(View.VISIBLE);
                if (framesVisible)
                    framesScroll.setVisibility(View.VISIBLE);

                break;
            }
        }
        // Returns true so the view keeps receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }


    /**
     * Multiplies the accumulated scale by each step's ratio. For example, 8 × 1.5 = 12 is clamped
     * to 10, and 0.12 × 0.5 = 0.06 is raised to 0.1.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }


    /**
     * Accumulates rotation as the negative of each reported delta; onTouch applies it around the
     * scaled image centre.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }


    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Adds the finger movement to the focus point, so the image centre follows the drag.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }


    /**
     * Receives shove gesture deltas and writes mAlpha, which onTouch passes to the image view's
     * setAlpha.
     */
    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            mAlpha += detector.getShovePixelsDelta();
            if (mAlpha > 255)
                mAlpha = 255;
            else if (mAlpha < 0)
                mAlpha = 0;
            mAlpha = 255;
            return true;
        }
    }


    @Override
    protected void onResume() {
        // On API 27 and up, a background timer requests landscape at once and then every 300 ms
        // until onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // A new Timer is made on every resume; its task runs on the Timer's own thread, not
            // the UI thread.
            waitUntilChangeOrientation = new Timer();
            TimerTask performChangeOrientation = new TimerTask() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            };
            waitUntilChangeOrientation.schedule(performChangeOrientation, 0, 300);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Below API 27 no timer exists, so the null check skips the cancel; cancel stops all
        // further runs of this timer.
        super.onPause();
        if (waitUntilChangeOrientation != null)
            waitUntilChangeOrientation.cancel();
    }


    /**
     * Scales by the smaller of the two ratios, so the result fits inside width × height and keeps
     * its aspect ratio. Images smaller than the area are scaled up. For example, 2000×1500 into
     * 1080×930 gives ratios 0.54 and 0.62, so it becomes 1080×810. Likewise, 500×500 into the same
     * area becomes 930×930.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int width, int height) {

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        float scaleWidth = ((float) width) / imageWidth;
        float scaleHeight = ((float) height) / imageHeight;


        if (imageHeight != height || imageWidth != width) {

            if (scaleWidth < scaleHeight) {
                // Compound assignment casts back to int, so sizes are truncated.
                imageHeight *= scaleWidth;
                imageWidth *= scaleWidth;

            } else {
                imageHeight *= scaleHeight;
                imageWidth *= scaleHeight;

            }
        }

        return Bitmap.createScaledBitmap(bitmap,
                imageWidth, imageHeight, true);
    }

    /**
     * Receives touches that no view consumed and passes them only to the zoom detector; it always
     * reports them as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        zoomDetector.onTouchEvent(event);
        return true;
    }


    /**
     * Returns true only when the top running task's activity belongs to another package. An empty
     * task list or any exception, such as a security failure, returns false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())){
                    return true;
                }
            }
        } catch (Exception ignored){
        }
        return false;
    }
    /**
     * The drawing-cache copy is used only to get the size. The returned image is a new bitmap
     * drawn by view.draw, so it holds the whole root layout as shown, including the frame overlay
     * and the transformed photo.
     */
    public Bitmap getScreenShot(){

        View view = findViewById(R.id.rootRelative);
        view.setDrawingCacheEnabled(true);
        Bitmap screenshot = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        Bitmap image = Bitmap.createBitmap(screenshot.getWidth(), screenshot.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(image));
        return image;

    }
    /**
     * Places the photo for the current frame at scale 1.5 with no rotation. mAlpha is not reset.
     * For example, with displayWidth 1920 and displayHeight 930, frame 1 puts the image centre at
     * (480, 615).
     */
    public void setMatrix() {
        mScaleFactor = 1.5f;
        mRotationDegrees = 0.f;
        mMatrix.reset();
        mMatrix = new Matrix();
        // Half the scaled image size, used so the translation below puts the image centre on the
        // focus point.
        final float px = (float) mImageWidth / 2 * mScaleFactor;
        final float py = (float) mImageHeight / 2 * mScaleFactor;
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        switch (selectedFrame) {
            // Frames 1, 5, 10 and 11 put the image centre a quarter of the width from the left and
            // 150 px below mid-height.
            case 1:
                mFocusX = displayWidth / 4.0f;
                mFocusY = (displayHeight / 2.0f) + 150;
                break;
            case 5:
                mFocusX = displayWidth / 4.0f;
                mFocusY = (displayHeight / 2.0f) + 150;
                break;
            case 10:
                mFocusX = displayWidth / 4.0f;
                mFocusY = (displayHeight / 2.0f) + 150;
                break;
            case 11:
                mFocusX = displayWidth / 4.0f;
                mFocusY = (displayHeight / 2.0f) + 150;
                break;
            // Frames 2, 4, 7, 8, 9, 12, 13, 14 and 15 put the centre three quarters across, 150 px
            // below mid-height.
            case 4:
                mFocusX = (displayWidth / 4.0f) * 3;
                mFocusY = (displayHeight / 2.0f) + 150;
                break;
            case 8:
                mFocusX = (displayWidth / 4.0f) * 3;
                mFocusY = (displayHeight / 2.0f) + 150;
                break;
            case 7:
                mFocusX = (displayWidth / 4.0f) * 3;
                mFocusY = (displayHeight / 2.0f) + 150;
                break;
            case 15:
                mFocusX = (displayWidth / 4.0f) * 3;
                mFocusY = (displayHeight / 2.0f) + 150;
                break;
            case 2:
                mFocusX = (displayWidth / 4.0f) * 3;
                mFocusY = (displayHeight / 2.0f) + 150;
                break;
            case 13:
                mFocusX = (displayWidth / 4.0f) * 3;
                mFocusY = (displayHeight / 2.0f) + 150;
                break;
            case 9:
                mFocusX = (displayWidth / 4.0f) * 3;
                mFocusY = (displayHeight / 2.0f) + 150;
                break;
            case 12:
                mFocusX = (displayWidth / 4.0f) * 3;
                mFocusY = (displayHeight / 2.0f) + 150;
                break;
            case 14:
                mFocusX = (displayWidth / 4.0f) * 3;
                mFocusY = (displayHeight / 2.0f) + 150;
                break;

            // Frames 3 and 6, the start value 36 and any other number centre the photo.
            default:
                mFocusX = displayWidth / 2.0f;
                mFocusY = displayHeight / 2.0f;
        }
        mMatrix.postTranslate(mFocusX - px, mFocusY - py);
        bottomImage.setImageMatrix(mMatrix);
    }

    /**
     * The name uses a random number from 0 to 999, so names repeat. On API 29 and up the image is
     * written through MediaStore into Pictures/HappyDiwaliFrames and a content Uri is returned.
     * Below that it is written under external storage, under the next number that no file has
     * yet, and a file Uri is returned. All exceptions are swallowed, so null means nothing was
     * saved or the insert failed.
     */
    public
    Uri saveBitmap(Bitmap shareImage) {
        // Random name between HappyDiwaliFrames_0.png and HappyDiwaliFrames_999.png.
        int imageNumber = new Random().nextInt(1000);
        String fname = "HappyDiwaliFrames_" + imageNumber + ".png";
        Uri uriPath = null;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fname);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/HappyDiwaliFrames");
                // insert may return null, in which case requireNonNull throws; the outer catch
                // ignores it, and null is returned.
                uriPath = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                OutputStream fout;

                try {
                    Objects.requireNonNull(uriPath);
                    // Any other failure here reaches the outer catch, and the method returns the Uri
                    // already inserted.
                    fout = resolver.openOutputStream(uriPath);
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    shareImage.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    Objects.requireNonNull(fout);
                    fout.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } else {

                // A null or recycled bitmap skips writing, and the method returns null.
                if (shareImage != null && !shareImage.isRecycled()) {
                    final File folderName = new File(Environment.getExternalStorageDirectory() + "/HappyDiwaliFrames");
                    if (!folderName.exists()) {
                        folderName.mkdirs();
                    }
                    // Same pattern as fname, built with the same number.
                    File outFile = new File(folderName, String.format("%s_%d.png", "HappyDiwaliFrames", imageNumber));
                    // An earlier picture keeps its file: the number moves on to a free one.
                    while (outFile.exists()) {
                        outFile = new File(folderName, String.format("%s_%d.png", "HappyDiwaliFrames", ++imageNumber));
                    }
                    if (outFile.exists()) {
                        if (outFile.delete()) {
                            try {
                                outFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A write failure returns null at once, with no media entry and no Uri.
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                        shareImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.close();
                    } catch (Exception e) {
                        return null;
                    }

                    // The DATA column registers the file path with the media store.
                    ContentValues value = new ContentValues(3);
                    value.put(MediaStore.Images.ImageColumns.TITLE, "HappyDiwaliFrames");
                    value.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    value.put(MediaStore.Images.ImageColumns.DATA, outFile.getAbsolutePath());
                    // Returns a file Uri for the written file; the content Uri from the insert
                    // below is not kept.
                    uriPath = Uri.fromFile(outFile.getAbsoluteFile());

                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
                }
            }

        } catch (Exception ignored) {
        }
        return uriPath;
    }

    /**
     * Called for the save button. It shows a progress dialog and hides both rows, clearing the
     * flags so a touch-up does not bring them back. After one second it captures, saves, then
     * shares or deletes the image and restores the button.
     */
    public void saveImage(View view) {


        progressDialog = ProgressDialog.show(ImageEditorActivity.this, "Please Wait", "Image is saving");

        // The rows are hidden before capture so they do not appear in the saved image.
        changeColors();
        framesVisible = false;
        effectsVisible = false;
        effectsScroll.setVisibility(View.INVISIBLE);
        framesScroll.setVisibility(View.INVISIBLE);

        // Highlights the save button until the delayed runnable below resets it.
        shareButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
        doneText.setTextColor(getResources().getColor(R.color.selected_color));

        // The one-second delay gives the hidden rows time to redraw before getScreenShot captures
        // the layout.
        handler.postDelayed(new Runnable() {
            public void run() {


                screenshotBitmap = getScreenShot();
                savedImageUri = saveBitmap(screenshotBitmap);
                // A failed save is reported. If another app is on top, the saved image is deleted on
                // a background thread and rescanned so the media store drops it. Otherwise the Uri
                // string is passed to the share screen under "imageToShare-uri".
                if (savedImageUri == null)
                    Toast.makeText(ImageEditorActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                else if (!isApplicationSentToBackground(getApplicationContext()))
                {

                    Intent shareIntent = new Intent(ImageEditorActivity.this, ShareActivity.class);
                    shareIntent.putExtra("imageToShare-uri", savedImageUri.toString());
                    startActivity(shareIntent);

                }
                else
                    {

                    // Built on the UI thread from the Uri's path and checked on the background
                    // thread below.
                    final File savedFile = new File(savedImageUri.getPath());

                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {

                            final String toDelete = savedImageUri.getPath();
                            if (savedFile.exists()) {
                                //noinspection ResultOfMethodCallIgnored
                                savedFile.delete();
                            }
                            // A content Uri from the API 29 path is also removed through the
                            // resolver; file Uris rely on the delete and rescan.
                            if (ContentResolver.SCHEME_CONTENT.equals(savedImageUri.getScheme()))
                                getContentResolver().delete(savedImageUri, null, null);
                            MediaScannerConnection.scanFile(ImageEditorActivity.this, new String[]{toDelete}, null, null);
                            return null;
                        }
                    }.execute();
                }





                // Runs after every outcome, so the dialog closes and the save button returns to
                // the default colour even when saving fails.
                progressDialog.dismiss();
                    shareButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                    doneText.setTextColor(getResources().getColor(R.color.defalut_color));
            }
        }, 1000);
    }


    /**
     * Each scale step sets scaleMatrix to that step's own ratio, clamped to 0.1 to 0.5 and not
     * accumulated. For example, a ratio of 1.02 gives 0.5. The result replaces the image matrix
     * until the next touch on the image rebuilds mMatrix.
     */
    public class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A local variable, so the activity's mScaleFactor field is not changed here.
            float mScaleFactor = detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 0.5f));
            scaleMatrix.setScale(mScaleFactor, mScaleFactor);

            bottomImage.setImageMatrix(scaleMatrix);

            return true;
        }

    }



}
