/*
 * Shows a photo under a decorative frame in a square layout and lets the user position it, pick
 * one of 16 frames and 20 filters, mirror it, and save the framed result to the gallery before
 * opening ShareActivity. onCreate decodes temp_img.png from the directory passed in the intent,
 * then waits for the root layout's first measurement to scale both the photo and the default frame
 * to the measured size. Bitmap fields carry the picture between steps: baseBitmap keeps the
 * unmirrored photo, currentBitmap the photo as currently mirrored, and activeFilter remembers the
 * chosen filter so a flip can reapply it. Touches on the photo feed four gesture detectors whose
 * listeners update shared scale, rotation, focus and alpha fields, and the touch listener turns
 * these into one image matrix. Saving screenshots the root layout after a 1000 ms delay.
 */
package com.lanvirel.happydiwaliframes;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * One screen holds all state as fields. Most views are looked up once in onCreate, and the frame
 * click handler relies on the sizes the layout callback fills in later. The gesture fields
 * declared near the end of the class are shared between the detector listeners and mTouchListener.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Yes/No buttons of the exit overlay that onBackPressed shows; the activity finishes only
     * through yesButton.
     */
    Button noButton, yesButton;
    RelativeLayout exitLayout;
    /**
     * Banner view, sent one ad request in onCreate.
     */
    AdView bannerAdView;

    static {
        // Runs once when the class is initialized, so the native image processor is loaded before
        // any Filter.processFilter call in applyFilter or applyActiveFilter.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Detector and matrix used only by onTouchEvent and ZoomListener, for touches that reach the
     * activity rather than the photo view.
     */
    ScaleGestureDetector zoomDetector;
    Matrix scaleMatrix;
    /**
     * Overlay shown for the 700 ms before the interstitial is displayed, and hidden on every ad
     * outcome or exception.
     */
    FrameLayout fullscreenAdLayout;
    /**
     * Set by the delayed save runnable; the background deletion task reads it after that runnable
     * has returned.
     */
    Uri savedImageUri;
    Bitmap screenShotBitmap;
    /**
     * Shown by saveImage and dismissed at the end of the same delayed runnable.
     */
    ProgressDialog progressDialog;
    /**
     * originalBitmap is the decoded file. baseBitmap is the unmirrored copy scaled to the layout.
     * currentBitmap follows the mirrored state: flip sets it to a mirrored copy or back to
     * baseBitmap.
     */
    Bitmap originalBitmap, currentBitmap, baseBitmap;
    /**
     * frameBitmap is the overlay shown in topImage. filterSourceBitmap is the ARGB_8888 copy that
     * renderOriginalImage rebuilds before each filter.
     */
    Bitmap frameBitmap, filterSourceBitmap;
    /**
     * viewWidth and viewHeight hold the measured root size and stay 0 until the layout callback in
     * onCreate runs. The screen sizes come from display metrics.
     */
    int viewHeight, viewWidth, screenWidth, screenHeight;
    /**
     * Starts as originalBitmap and is replaced by the layout-sized copy once the root is measured.
     */
    Bitmap displayBitmap = null;
    /**
     * topImage shows the frame above bottomImage, which shows the photo and receives
     * mTouchListener.
     */
    ImageView topImage, bottomImage;
    /**
     * selectedFilterButton and selectedFrameButton point at the currently highlighted buttons, so
     * the next click can clear their background.
     */
    ImageButton flipButton, photoButton, selectedFilterButton, selectSuitButton, shareButton, selectedFrameButton;
    TextView saveText, effectsText, flipText, framesText;
    /**
     * renderedBitmap is the unmirrored base redrawn for a flip, and filteredBitmap is that copy
     * with activeFilter applied.
     */
    Bitmap renderedBitmap;
    Bitmap filteredBitmap;
    /**
     * True while the photo is shown the right way round; the flip button toggles it.
     */
    Boolean unflipped = true;
    HorizontalScrollView effectsScrollView, framesScrollView;
    RelativeLayout rootLayout;
    final Context activityContext = this;
    /**
     * Created during field initialization, so it posts to the thread that builds the activity. It
     * carries the delayed ad show and the delayed save, and onDestroy clears both.
     */
    Handler handler = new Handler();
    boolean isSaved = false;

    /**
     * Removes the app's cache directory tree. Any exception is swallowed, so a failed delete
     * leaves no trace.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first: every child is deleted before its directory. The first child that fails
     * stops the walk and returns false, leaving later siblings in place. A null path, or one that
     * is neither a file nor a directory, returns false. Example: dir/a/b.png deletes b.png, then
     * a, then dir.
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
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Upper bound on the larger side that scaleImage aims for when decoding; onCreate sets it to
     * the screen width.
     */
    static int maxDecodeSize;


    /**
     * Returns a full-size mirrored copy: mode 1 flips top to bottom (preScale(1, -1)), mode 2
     * flips left to right (preScale(-1, 1)), and any other mode returns null. The final true asks
     * for filtered sampling during the copy.
     */
    public static Bitmap flip(Bitmap d, int degree) {
        Matrix m = new Matrix();
        if (degree == 1) {
            m.preScale(1, -1);
        } else {
            if (degree == 2) {
                m.preScale(-1, 1);
            } else {
                return null;
            }
        }
        return Bitmap.createBitmap(d, 0, 0, d.getWidth(), d.getHeight(), m, true);
    }

    /**
     * Reads the ORIENTATION column for the image URI. It returns -1 unless the query yields
     * exactly one row; otherwise it returns the stored rotation in degrees.
     */
    private int getOrientation(ProfileActivity context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

        if (cursor.getCount() != 1) {
            return -1;
        }

        cursor.moveToFirst();
        return cursor.getInt(0);
    }

    /**
     * Decodes in two passes. The first reads only the bounds, and the second decodes with a sample
     * size taken from the larger side ratio against maxDecodeSize. The result is rotated upright,
     * then encoded and decoded again in its own format. Example: a 4000x3000 image with
     * orientation 90 and maxDecodeSize 1080 gives ratios 2.78 and 3.70, so inSampleSize is 3.
     */
    private Bitmap scaleImage(ProfileActivity context, Uri photoUri) throws IOException {
        InputStream is = context.getContentResolver().openInputStream(photoUri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        // Bounds-only decode: outWidth and outHeight are filled without allocating pixels, and the
        // stream is consumed, which is why it is closed and reopened.
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, dbo);
        is.close();

        int rotatedWidth, rotatedHeight;
        int orientation = getOrientation(context, photoUri);

        // A 90 or 270 degree rotation swaps the sides, so the limit is checked against the upright
        // dimensions.
        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;
            System.out.print("mImageWidth rotatedWidth " + rotatedWidth + " mImageHeight rotatedHeight " + rotatedHeight);

        } else {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;
            System.out.print("mImageWidth rotatedWidth else " + rotatedWidth + " mImageHeight rotatedHeight else " + rotatedHeight);

        }
        Bitmap srcBitmap;
        is = context.getContentResolver().openInputStream(photoUri);
        if (rotatedWidth > maxDecodeSize || rotatedHeight > maxDecodeSize) {
            float widthRatio = ((float) rotatedWidth) / ((float) maxDecodeSize);
            float heightRatio = ((float) rotatedHeight) / ((float) maxDecodeSize);
            System.out.print("mImageWidth widthRatio " + widthRatio + " mImageHeight heightRatio " + heightRatio );
            float maxRatio = Math.max(widthRatio, heightRatio);
            System.out.println("mImageWidth " + Math.max(widthRatio, heightRatio) );

            // Create the bitmap from file
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The cast truncates, and BitmapFactory rounds sample sizes down to a power of two. A
            // ratio of 3.70 becomes 3 here and decodes at one half, for example 4000x3000 to
            // 2000x1500.
            options.inSampleSize = (int) maxRatio;
            srcBitmap = BitmapFactory.decodeStream(is, null, options);

        } else {
            srcBitmap = BitmapFactory.decodeStream(is);

        }
        System.out.print("mImageWidth 0 " + srcBitmap.getWidth() + " mImageHeight 0 " + srcBitmap.getHeight());
        is.close();

        /*
         * if the orientation is not 0 (or -1, which means we don't know), we
         * have to do a rotation.
         */
        if (orientation > 0) {
            // Only positive orientations rotate; 0 and the -1 "unknown" value keep the decoded
            // bitmap as is.
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight(), matrix, true);
        }
        // The MIME type picks the output format. For any type other than png, jpg or jpeg nothing
        // is written, the byte array is empty, and decodeByteArray returns null.
        String type = context.getContentResolver().getType(photoUri); // "image/jpg" "image/jpeg"
        ByteArrayOutputStream dstBytes = new ByteArrayOutputStream();
        if (type.equals("image/png"))
            srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, dstBytes);
        else if (type.equals("image/jpg") || type.equals("image/jpeg"))
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, dstBytes);

        byte[] byteArray = dstBytes.toByteArray();
        dstBytes.close();
        Bitmap dstBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        return dstBitmap;
    }

    /**
     * Puts currentBitmap on bottomImage and draws its drawable into a new ARGB_8888 bitmap at the
     * drawable's intrinsic size. Because currentBitmap is never filtered, each filter starts from
     * the unfiltered photo, and a mirrored photo stays mirrored.
     */
    public void renderOriginalImage() {
        bottomImage.setImageBitmap(currentBitmap);
        Drawable drawable = bottomImage.getDrawable();
        filterSourceBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(filterSourceBitmap);
        drawable.draw(canvas);
    }

    /**
     * null means no filter, as set by the first filter button. applyActiveFilter then passes the
     * redrawn base through unchanged.
     */
    Filter activeFilter = null;

    /**
     * Every case first rebuilds filterSourceBitmap, then records its filter in activeFilter so a
     * later flip can reapply it through applyActiveFilter. The clicked button becomes the
     * highlighted one and the previous highlight is cleared.
     */
    public void applyFilter(View v) {
        Bitmap bitmap = null;
        int id = 0;
        switch (v.getId()) {
            case R.id.Filter1:
                // Filter1 shows the fresh unfiltered copy itself and clears activeFilter, so a
                // later flip also shows the photo without a filter.
                renderOriginalImage();
                activeFilter = null;

                bitmap = filterSourceBitmap;
                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                // Highlight swap: the old button goes transparent before the clicked id is looked
                // up and given the highlight background.
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter2:
                renderOriginalImage();

                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .7f, .0f, 1f));
                // processFilter runs on the fresh copy built just above, and its result is what
                // bottomImage displays.
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter3:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .20f, .20f, .0f));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter4:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ContrastSubFilter(1.2f));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter5:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new BrightnessSubFilter(30));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter6:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .4f, 1f));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.Filter7:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, .5f));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.Filter8:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1.0f, .8f));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.Filter9:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.Filter10:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.Filter11:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.Filter12:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .0f, 1f));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.Filter13:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.Filter14:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .0f, .8f));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.Filter15:
                renderOriginalImage();
                activeFilter = new Filter();
                // Uses the application context, as the vignette subfilter takes a Context along
                // with its value.
                activeFilter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter16:
                renderOriginalImage();
                activeFilter = new Filter();
                // Tone curve through (0,0), (100,159) and (255,255) for all channels: input level
                // 100 comes out at 159, which lifts the midtones while the ends stay fixed. The
                // null arguments leave the separate red, green and blue curves unset.
                Point[] points = {new Point(0, 0), new Point(100f, 159f), new Point(255, 255)};
                activeFilter.addSubFilter(new ToneCurveSubFilter(points, null, null, null));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.Filter17:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .0f));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.Filter18:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .6f, .0f));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.Filter19:
                renderOriginalImage();
                activeFilter = new Filter();
                // Same curve shape as Filter16 but with the mid point raised to 200, so input
                // level 100 maps to 200 and the lift is stronger.
                Point[] points2 = {new Point(0, 0), new Point(100f, 200f), new Point(255, 255)};
                activeFilter.addSubFilter(new ToneCurveSubFilter(points2, null, null, null));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.Filter20:
                renderOriginalImage();
                activeFilter = new Filter();
                activeFilter.addSubFilter(new SaturationSubFilter(4.3f));
                bitmap = activeFilter.processFilter(filterSourceBitmap);

                id = v.getId();
                bottomImage.setImageBitmap(bitmap);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = findViewById(id);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


        }

    }

    /**
     * Redraws baseBitmap, the unmirrored photo, into renderedBitmap the same way
     * renderOriginalImage does, then reapplies activeFilter into filteredBitmap. Both flip
     * directions therefore start from the unmirrored base with the current filter.
     */
    public void renderFilteredBase() {
        bottomImage.setImageBitmap(baseBitmap);
        Drawable drawable = bottomImage.getDrawable();
        renderedBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(renderedBitmap);
        drawable.draw(canvas);
        applyActiveFilter();
    }

    /**
     * Resets the four bottom-bar icons and labels to the default color; callers then recolor the
     * one they activate.
     */
    public void changeColors() {
        shareButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff. Mode.MULTIPLY);
        flipButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff. Mode.MULTIPLY);
        photoButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff. Mode.MULTIPLY);
        selectSuitButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff. Mode.MULTIPLY);

        saveText.setTextColor(getResources().getColor(R.color.defalut_color));
        effectsText.setTextColor(getResources().getColor(R.color.defalut_color));
        flipText.setTextColor(getResources().getColor(R.color.defalut_color));
        framesText.setTextColor(getResources().getColor(R.color.defalut_color));
    }
    /**
     * Reads renderedBitmap, so renderFilteredBase must have drawn it first; with no filter the
     * same bitmap object becomes filteredBitmap.
     */
    public void applyActiveFilter() {
        if (activeFilter == null)
            filteredBitmap = renderedBitmap;
        else
            filteredBitmap = activeFilter.processFilter(renderedBitmap);
    }

    /**
     * Copies the drawing cache of rootRelative only to learn its size, then draws the whole layout
     * into a fresh ARGB_8888 bitmap. The result holds the photo as currently transformed with the
     * frame on top. The local rootLayout shadows the field of the same name.
     */
    public Bitmap getScreenShot() {
        View rootLayout = findViewById(R.id.rootRelative);
        rootLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap1 = Bitmap.createBitmap(rootLayout.getDrawingCache());
        rootLayout.setDrawingCacheEnabled(false);
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);

        rootLayout.draw(canvas);
        return bmOverlay;
    }

    /**
     * Checks the top task reported by ActivityManager. It returns true only when the top activity
     * belongs to another package, and returns false for an empty list or any exception.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;

    }


    /**
     * One-shot wrapper: the inner listener calls the caller's listener on the first global layout,
     * then removes itself, so the resize in onCreate runs once, not on every later layout pass.
     */
    public void notifyWhenMeasured(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                listener.onGlobalLayout();
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Back never finishes directly; it only shows the exit overlay, and yesButton calls finish.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each frame button decodes its drawable, scales it to fit viewWidth x viewHeight keeping its
     * aspect, stores it as frameBitmap and shows it on topImage. It needs the layout callback to
     * have run first: with sizes still 0 the scaled size is 0, which createScaledBitmap rejects.
     */
    public void onClick_create(View v) {
        Bitmap bitmap = null;
        int id = 0;
        switch (v.getId()) {
            case R.id.frame1:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_1);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame1;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.frame2:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_2);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame2;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.frame3:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_3);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame3;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.frame4:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_4);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame4;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.frame5:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_5);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame5;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.frame6:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_6);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame6;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.frame7:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_7);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame7;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.frame8:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_8);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame8;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.frame9:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_9);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame9;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.frame10:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_10);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame10;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.frame11:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_11);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame11;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.frame12:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_12);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame12;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.frame13:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_13);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame13;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.frame14:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_14);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame14;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.frame15:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_15);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame15;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.frame16:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_16);
                bitmap = resizeImageToNewSize(bitmap, viewWidth, viewHeight);
                frameBitmap = bitmap;
                id = R.id.frame16;
                topImage.setImageBitmap(bitmap);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = findViewById(id);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);

                break;


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why the window setup
        // precedes the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_profile);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        selectSuitButton = findViewById(R.id.selectsuitbutton);
        shareButton = findViewById(R.id.shareimagebutton);
        flipButton = findViewById(R.id.flipview);
        photoButton = findViewById(R.id.Photo);

        saveText = findViewById(R.id.save_text);
        effectsText = findViewById(R.id.effects_text);
        flipText = findViewById(R.id.flip_text);
        framesText = findViewById(R.id.frames_text);



        topImage = findViewById(R.id.top);
        bottomImage = findViewById(R.id.bottom);


        framesScrollView = findViewById(R.id.scrollViewImages_frames);
        effectsScrollView = findViewById(R.id.effectsScroll);

        rootLayout = findViewById(R.id.rootRelative);

        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);

        bannerAdView = findViewById(R.id.bannerAd);
        AdRequest adRequest = new AdRequest.Builder().build();

        bannerAdView.loadAd(adRequest);


        LottieAnimationView animationView = findViewById(R.id.animation_view2);
        // Plays the Lottie animation once by driving its progress from 0 to 1 over 10000 ms; no
        // repeat count is set.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(10000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationView.setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();



        fullscreenAdLayout = findViewById(R.id.fullscreenAd_layout);
        try {
            // A loaded interstitial kept in AdmobFullScreenAd's static field is shown after 700 ms
            // with the overlay up. The content callback is attached at once, before the delayed
            // show runs. On dismissal or a failure to show, the overlay is hidden and a new
            // AdmobFullScreenAd runs AdmobFullScreenAdMain with this activity.
            if (AdmobFullScreenAd.interstitialAd_admob != null) {

                fullscreenAdLayout.setVisibility(View.VISIBLE);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        fullscreenAdLayout.setVisibility(View.GONE);

                        AdmobFullScreenAd.interstitialAd_admob.show(ProfileActivity.this);
                    }
                }, 700);


                AdmobFullScreenAd.interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        fullscreenAdLayout.setVisibility(View.GONE);
                        new AdmobFullScreenAd(getApplicationContext()).AdmobFullScreenAdMain(ProfileActivity.this);

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);

                        fullscreenAdLayout.setVisibility(View.GONE);
                        new AdmobFullScreenAd(getApplicationContext()).AdmobFullScreenAdMain(ProfileActivity.this);

                    }
                });


            } else {
                fullscreenAdLayout.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            fullscreenAdLayout.setVisibility(View.GONE);
        }



        // Sets the shared flag on SlideApplication when this screen opens.
        SlideApplication.profileOpened = true;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // The extra is used as a directory path joined with temp_img.png. An IOException is only
        // printed and leaves originalBitmap null, while the lines after it read the bitmap's size.
        String imagePath = getIntent().getStringExtra("image_Uri");
        try {

            File f = new File(imagePath, "temp_img" + ".png");

            try (FileInputStream stream = new FileInputStream(f)) {
                originalBitmap = BitmapFactory.decodeStream(stream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        currentBitmap = originalBitmap;
        mImageWidth = currentBitmap.getWidth();
        mImageHeight = originalBitmap.getHeight();
        displayBitmap = originalBitmap;

        // Forces the root layout to a square whose side is the screen width; the frame and photo
        // are later fitted into that square.
        rootLayout.getLayoutParams().width = screenWidth;
        rootLayout.getLayoutParams().height = screenWidth;

        // Default frame, shown at its decoded size only until the layout callback scales it.
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_1);

        selectSuitButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff. Mode.MULTIPLY);
        framesText.setTextColor(getResources().getColor(R.color.selected_color));

        System.out.print("rel width " + rootLayout.getWidth() + " rel height " + rootLayout.getHeight());

        // Focus starts at the image center. With mScaleFactor still 1, newX = mImageWidth / 2 -
        // mImageWidth / 2 = 0 and newY is 0 the same way, so the recentering branch is skipped and
        // the translation is zero. Example: 800x600 gives focus (400, 300) and offset (0, 0).
        mFocusX = mImageWidth / 2.0f;
        mFocusY = mImageHeight / 2.0f;

        bottomImage.setOnTouchListener(mTouchListener);
        float w = mImageWidth * mScaleFactor;
        float h = mImageHeight * mScaleFactor;
        float newX = mFocusX - (w / 2);
        float newY = mFocusY - (h / 2);
        System.out.println(" newX " + newX + " newY " + newY);

        if (newX < 0 || newX > screenWidth) {
            newX = screenWidth / 2.0f;
            newY = screenHeight / 2.0f;

            mFocusX = newX;
            mFocusY = newY;

        }

        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postTranslate(newX, newY);

        bottomImage.setImageMatrix(mMatrix);
        // Each detector reports to a listener that updates one shared field (scale, rotation,
        // focus or alpha); mTouchListener feeds them every event on the photo.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());

        scaleMatrix = new Matrix();
        // Separate detector for activity-level touches; it only touches scaleMatrix through
        // ZoomListener.
        zoomDetector = new ScaleGestureDetector(this, new ZoomListener());

        // scaleImage uses this limit, so decoded images are sized against the screen width.
        maxDecodeSize = screenWidth;


        // Opens with the frames panel visible, matching the frames button highlighted a few lines
        // above.
        effectsScrollView.setVisibility(View.INVISIBLE);
        framesScrollView.setVisibility(View.VISIBLE);

        // Initial highlights match the initial state: frame1 with the profile_1 frame, and Filter1
        // with activeFilter null.
        selectedFrameButton = findViewById(R.id.frame1);
        selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);

        selectedFilterButton = findViewById(R.id. Filter1);
        selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);



        // Runs after the first layout, when the root has real dimensions. Photo and frame are
        // fitted into the measured box, and the focus is reset to the fitted image's center.
        // Example: a 1080x1080 root and a 3000x2000 photo give ratios 0.36 and 0.54, so the photo
        // becomes 1080x720 with focus (540, 360).
        notifyWhenMeasured(rootLayout, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewWidth = rootLayout.getMeasuredWidth();
                viewHeight = rootLayout.getMeasuredHeight();

                displayBitmap = resizeImageToNewSize(displayBitmap, viewWidth, viewHeight);
                mImageWidth = displayBitmap.getWidth();
                mImageHeight = displayBitmap.getHeight();
                mFocusX = mImageWidth / 2.0f;
                mFocusY = mImageHeight / 2.0f;

                frameBitmap = resizeImageToNewSize(frameBitmap, viewWidth, viewHeight);

                // Sizes the photo view to the root so the touch matrix works in the same
                // coordinate space as the frame.
                bottomImage.getLayoutParams().width = viewWidth;
                bottomImage.getLayoutParams().height = viewHeight;


                bottomImage.setImageBitmap(displayBitmap);
                topImage.setImageBitmap(frameBitmap);
                // From here the filter and flip paths work on the fitted copy, not on the decoded
                // original.
                baseBitmap = displayBitmap;
                currentBitmap = displayBitmap;

                // Publishes the fitted frame size to SlideApplication's static fields.
                SlideApplication.bit_width = frameBitmap.getWidth();
                SlideApplication.bit_height = frameBitmap.getHeight();

                System.out.print("rel_width: " + viewWidth + " " + "rel_height: " + viewHeight);
            }
        });


        // Frames button: after resetting every highlight and hiding effects, it shows the frames
        // panel if it was hidden and highlights itself. Otherwise it hides the panel and stays in
        // the default color, so a second tap closes the panel.
        selectSuitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColors();
                effectsScrollView.setVisibility(View.INVISIBLE);
                if (framesScrollView.getVisibility() == View.INVISIBLE) {
                    framesScrollView.setVisibility(View.VISIBLE);
                    selectSuitButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff. Mode.MULTIPLY);
                    framesText.setTextColor(getResources().getColor(R.color.selected_color));
                } else {
                    framesScrollView.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Effects button works like the frames button, with the two panels' roles swapped.
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColors();
                framesScrollView.setVisibility(View.INVISIBLE);
                if (effectsScrollView.getVisibility() == View.INVISIBLE) {
                    effectsScrollView.setVisibility(View.VISIBLE);
                    photoButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff. Mode.MULTIPLY);
                    effectsText.setTextColor(getResources().getColor(R.color.selected_color));
                } else {
                    effectsScrollView.setVisibility(View.INVISIBLE);
                }

            }
        });


        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight is temporary: a separate Handler restores the default color after
                // 300 ms, whatever the flip outcome.
                flipButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff. Mode.MULTIPLY);
                flipText.setTextColor(getResources().getColor(R.color.selected_color));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff. Mode.MULTIPLY);
                        flipText.setTextColor(getResources().getColor(R.color.defalut_color));

                    }
                }, 300);

                if (bottomImage.getDrawable() == null)
                    return;
                // When unflipped is true, the next click mirrors the image; when false, the next
                // click restores it. Mode 2 mirrors left to right.
                if (unflipped) {
                    unflipped = false;
                    // The filtered base is rebuilt before mirroring so the shown picture keeps the
                    // current filter. currentBitmap is set to a mirrored base, so later filter
                    // picks through renderOriginalImage stay mirrored.
                    renderFilteredBase();
                    currentBitmap = flip(baseBitmap, 2);
                    bottomImage.setImageBitmap(ProfileActivity.flip(filteredBitmap, 2));
                    flipButton.setImageResource(R.drawable.flip_2);

                } else {
                    unflipped = true;
                    renderFilteredBase();
                    // Unflipping restores currentBitmap to the unmirrored base and shows the
                    // filtered base as is.
                    currentBitmap = baseBitmap;
                    bottomImage.setImageBitmap(filteredBitmap);
                    flipButton.setImageResource(R.drawable.flip_1);

                }
            }
        });


        // No keeps the activity open and only hides the overlay.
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
                ProfileActivity.this.finish();
            }
        });


    }

    /**
     * Clears pending handler posts first, so the delayed ad show and the delayed save cannot run
     * after destruction. It then recycles the bitmaps it holds and deletes the cache directory.
     * originalBitmap and displayBitmap are recycled only when both are non-null.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);

        Runtime.getRuntime().gc();
        if (originalBitmap != null && displayBitmap != null) {
            originalBitmap.recycle();
            displayBitmap.recycle();
            originalBitmap = null;
            displayBitmap = null;
        }

        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        if (currentBitmap != null)
            currentBitmap.recycle();

        if (filterSourceBitmap != null)
            filterSourceBitmap.recycle();

        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Touches not consumed by a child view reach here and feed only zoomDetector; returning true
     * marks them handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        zoomDetector.onTouchEvent(event);

        return true;
    }

    // ======
    //Scaling Image
    // ======

    private float mScaleFactor = 1.f;
    /**
     * Gesture state shared by the listeners and mTouchListener. Scale stays in [0.1, 10], rotation
     * builds up in degrees, focus is where the image center sits in view pixels, and alpha is in
     * 0–255. mImageWidth and mImageHeight follow the displayed bitmap's size.
     */
    private float mRotationDegrees = 0.f;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private int mAlpha = 255;
    private int mImageWidth;
    private int mImageHeight;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;
    private Matrix mMatrix = new Matrix();

    /**
     * Scale changes compound: a factor of 1.5 on a current 2.0 gives 3.0, and 8.0 times 2.0 gives
     * 16.0, which the clamp holds at 10.0.
     */
    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            return true;
        }
    }

    private class RotateListener
            extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Rotation builds up across events by subtracting each delta the detector reports.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Moves the image by shifting its center: each drag delta is added to the focus, which
     * mTouchListener uses as the target of the final translation.
     */
    private class MoveListener
            extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            System.out.println("################# mFocusX "+ mFocusX);
            System.out.println("################# mFocusY "+ mFocusY);

            System.out.println("################# viewWidth "+ viewWidth/2);
            System.out.println("################# viewheight "+ viewHeight +"50");

            return true;
        }
    }

    /**
     * Fed by mShoveDetector on every touch of the photo; mTouchListener applies mAlpha to the
     * view.
     */
    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            mAlpha += detector.getShovePixelsDelta();
            if (mAlpha > 255) {
                mAlpha = 255;
            } else if (mAlpha < 0) {
                mAlpha = 0;
            }
            mAlpha = 255;
            return true;
        }
    }

    // ======
    // Touch Listener
    // ======
    public View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        // Feeds all four detectors, then rebuilds mMatrix from scratch: scale, rotate about the
        // scaled image's center (w, h), then translate so that center lands on the focus. Example:
        // a 1080x720 image at scale 2 gives w=1080, h=720; with focus (540, 360) the translation
        // is (-540, -360), keeping the 2160x1440 image centered at (540, 360).
        @SuppressLint("LongLogTag")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mScaleDetector.onTouchEvent(event);
            mRotateDetector.onTouchEvent(event);
            mMoveDetector.onTouchEvent(event);
            mShoveDetector.onTouchEvent(event);

            float w = (mImageWidth * mScaleFactor) / 2;
            float h = (mImageHeight * mScaleFactor) / 2;
            mMatrix.reset();
            mMatrix.postScale(mScaleFactor, mScaleFactor);
            mMatrix.postRotate(mRotationDegrees, w, h);
            mMatrix.postTranslate(mFocusX - w, mFocusY - h);

            ImageView view = (ImageView) v;
            view.setImageMatrix(mMatrix);
            // The int overload of ImageView.setAlpha takes the 0–255 value kept in mAlpha.
            view.setAlpha(mAlpha);
            return true;
        }
    };


    // ======
    // Resize Image
    // ======
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int newWidth, int newHeight) {
        int imageHeight;
        int imageWidth;
        int currentHeight = bitmap.getHeight();
        int currentWidth = bitmap.getWidth();
        float ratioWidth;
        float ratioHeight;
        float currentRatio;
        if (currentHeight != newHeight || currentWidth != newWidth) {
            ratioWidth = newWidth / (float) currentWidth;
            ratioHeight = newHeight / (float) currentHeight;
            currentRatio = ratioWidth < ratioHeight ? ratioWidth : ratioHeight;
            imageHeight = (int) (currentHeight * currentRatio);
            imageWidth = (int) (currentWidth * currentRatio);
        } else {
            imageHeight = currentHeight;
            imageWidth = currentWidth;
        }

        return Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
    }

    /**
     * On Android 10 and later, the PNG is inserted through MediaStore under
     * Pictures/HappyDiwaliFrames and its content URI is returned. Older versions write the file
     * directly and return a file URI. Any exception is swallowed and uri is returned as it stood,
     * which on the newer path is already set once the insert succeeds.
     */
    public Uri saveBitmap(Bitmap bitmap) {
        OutputStream imageOutStream = null;
        Uri uri = null;

        // File names take a random number from 0 to 999, so repeated saves can reuse a name; below
        // Android 10 the number moves on past the files already there.
        Random r = new Random();
        int randomNumber = r.nextInt(1000);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "HappyDiwaliFrames_" + randomNumber + ".png");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/HappyDiwaliFrames");
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                try {
                    // A null insert result throws here; the outer catch swallows it, so the method
                    // returns null.
                    Objects.requireNonNull(uri);
                    imageOutStream = resolver.openOutputStream(uri);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOutStream);
                    Objects.requireNonNull(imageOutStream);
                    imageOutStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // A null or recycled bitmap skips saving on older versions, leaving uri null,
                // which saveImage reports as a failure.
                if (bitmap != null && !bitmap.isRecycled()) {
                    File sdCardDirectory = new File(Environment.getExternalStorageDirectory() + "/HappyDiwaliFrames");

                    if (sdCardDirectory != null) {
                        if (!sdCardDirectory.exists()) {// create the directory if does not exist
                            sdCardDirectory.mkdirs();
                        }
                    }
                    File file = new File(sdCardDirectory, String.format("%s_%d.png", "HappyDiwaliFrames", randomNumber));
                    // On older versions an earlier picture keeps its file: the number moves on.
                    while (file.exists()) {
                        file = new File(sdCardDirectory, String.format("%s_%d.png", "HappyDiwaliFrames", ++randomNumber));
                    }
                    if (file.exists()) {// delete any existing file
                        boolean result = file.delete();
                        if (result) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    OutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    } catch (Exception e) {
                        // A failed write on the older path returns null straight away, before the
                        // image is registered with MediaStore.
                        return null;
                    }
                    ContentValues values = new ContentValues(3);
                    values.put(MediaStore.Images.Media.TITLE, "HappyDiwaliFrames");
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    // The returned URI is the file URI; the content URI returned by the insert
                    // just below is not kept.
                    uri = Uri.fromFile(file.getAbsoluteFile());

                    ContentResolver contentResolver = getContentResolver();
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }

            }


        } catch (Exception e) {
        }

        return uri;
    }

    /**
     * Hides both panels and highlights the save button, then does the whole save on the handler's
     * thread after 1000 ms with the progress dialog shown. The screenshot is taken inside that
     * delayed run.
     */
    public void saveImage(View v) {
        changeColors();
        effectsScrollView.setVisibility(View.INVISIBLE);
        framesScrollView.setVisibility(View.INVISIBLE);
        shareButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff. Mode.MULTIPLY);
        saveText.setTextColor(getResources().getColor(R.color.selected_color));

        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                screenShotBitmap = getScreenShot();
                savedImageUri = saveBitmap(screenShotBitmap);
                Context context = getApplicationContext();
                // A failed save is reported. If the app left the foreground during the delay, the
                // saved image is deleted and the media scanner is pointed at its path. Otherwise
                // ShareActivity receives the URI as a string extra.
                if (savedImageUri == null) {
                    Toast.makeText(context, "Image could not be saved", Toast.LENGTH_SHORT).show();
                } else if (isApplicationSentToBackground(context) == false) {

                    Intent intent = new Intent(ProfileActivity.this, ShareActivity.class);
                    intent.putExtra("imageToShare-uri", savedImageUri.toString());
                    startActivity(intent);
                } else {
                    // For a file URI getPath is the real file path; for a content URI the delete
                    // through the content resolver removes the row. The scan then runs on that
                    // path either way.
                    File imagefile = new File(savedImageUri.getPath());
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... nothing) {
                            String filePath = savedImageUri.getPath();
                            if (imagefile.exists()) {
                                imagefile.delete();
                            }
                            if (ContentResolver.SCHEME_CONTENT.equals(savedImageUri.getScheme()))
                                getContentResolver().delete(savedImageUri, null, null);
                            MediaScannerConnection.scanFile(ProfileActivity.this,
                                    new String[]{filePath},
                                    null,
                                    null);
                            return null;
                        }
                    }.execute();


                }
                // Runs after every branch; the deletion task runs on its own, so the dialog can
                // close before it finishes.
                progressDialog.dismiss();
                shareButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff. Mode.MULTIPLY);
                saveText.setTextColor(getResources().getColor(R.color.defalut_color));


            }

        }, 1000);


    }


    /**
     * The local mScaleFactor shadows the field, so activity-level zoom never touches the photo's
     * gesture scale. Each event's own factor is clamped to [0.1, 0.5] and set, not multiplied,
     * into scaleMatrix. Example: 1.02 becomes 0.5 and 0.05 becomes 0.1. The next touch on the
     * photo replaces this matrix with mMatrix.
     */
    public class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 0.5f)); // 50 % scale will happen
            scaleMatrix.setScale(mScaleFactor, mScaleFactor);
            bottomImage.setImageMatrix(scaleMatrix);
            return true;
        }

    }
}
