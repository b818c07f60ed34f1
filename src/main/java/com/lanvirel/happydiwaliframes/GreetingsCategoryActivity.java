/*
 * Shows one greeting chosen by the intent's "category" and "value" extras: for "images", a
 * drawable background scaled to fit the screen; for "gif", a GIF asset loaded with Glide. onCreate
 * also loads a banner ad and plays a Lottie animation over ten seconds. If an interstitial is
 * already loaded in AdmobFullScreenAd, it shows that ad after 700 ms and asks for a new one once
 * it closes or fails. The share button waits one second, then either captures the greeting layout
 * as a PNG through getScreenShot and saveBitmap, or copies the GIF asset through saveGIF, and
 * hands the resulting Uri to ShareActivity as a string. Both save paths write into a Pictures
 * subfolder through MediaStore on API 29 and later; below that, they write straight to external
 * storage and add a MediaStore row.
 */
package com.lanvirel.happydiwaliframes;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class GreetingsCategoryActivity extends AppCompatActivity {
    /**
     * clickValue is the "value" extra and picks the resource: value 4 means drawable
     * "background_4" for images or asset "gif_4.gif" for GIFs. backgroundResId holds the drawable
     * id looked up from that name.
     */
    int clickValue, backgroundResId;
    ImageView greetingImageView;
    RelativeLayout contentLayout;
    ImageButton shareButton, backButton;
    TextView shareText, backText;
    GifImageView gifImageView;
    /**
     * backgroundBitmap is the scaled copy shown in greetingImageView. screenshotBitmap is the last
     * capture made for sharing.
     */
    Bitmap backgroundBitmap, screenshotBitmap;
    /**
     * Each delayed action (ad, back, share) stores a new Handler here, so onDestroy can clear only
     * the most recently assigned one.
     */
    Handler handler;
    /**
     * Shown when share is tapped and dismissed by the delayed share runnable. saveGIF dismisses it
     * as well, so it must already be set before saveGIF runs.
     */
    ProgressDialog progressDialog;
    String category;
    FrameLayout fullscreenAdLayout;
    int screenWidth;
    AdView mAdView;
    int screenHeight;
    /**
     * Result of the most recent save. The share branch taken when the app is not in the foreground
     * reads it to delete that saved image.
     */
    Uri shareUri;
    /**
     * Set only by the pre-API-29 branch of saveGIF, to the absolute path of the written file.
     */
    String savedFilePath;
    String TAG = "GIF";
    boolean alreadyClick = false;

    /**
     * Takes a copy of the drawing cache of R.id.rel only to learn the view's size, then draws the
     * view again into a fresh ARGB_8888 bitmap of that size. The view must already be laid out
     * with a non-zero size, because the copy is built from getDrawingCache.
     */
    public Bitmap getScreenShot() {
        View view = findViewById(R.id.rel);
        view.setDrawingCacheEnabled(true);

        // The copy is made before the cache is turned off, because turning it off can free the
        // cache bitmap.
        Bitmap cacheBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        Bitmap resultBitmap = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(resultBitmap);
        view.draw(tempCanvas);
        return resultBitmap;
    }


    /**
     * Returns true only when the first running task's top activity belongs to a different package.
     * An empty task list, or any exception such as a missing ActivityManager, gives false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which follows after the
        // fullscreen flags are set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.greetings_category_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        greetingImageView = findViewById(R.id.greeting);
        gifImageView = findViewById(R.id.gifImageview);
        shareButton = findViewById(R.id.share);
        backButton = findViewById(R.id.back);
        contentLayout = findViewById(R.id.rel);
        shareText = findViewById(R.id.share_text);
        backText = findViewById(R.id.back_text);
        mAdView = findViewById(R.id.bannerAd);
        // Loads the banner into R.id.bannerAd using a default request with no extra targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        LottieAnimationView animationView = findViewById(R.id.animation_view2);
        // Drives the Lottie view by hand: progress goes from 0 to 1 over 10000 ms, so the
        // animation plays exactly once across ten seconds, whatever its own length.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(10000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationView.setProgress((Float) animation.getAnimatedValue());

            }
        });
        valueAnimator.start();


        // This layout covers the screen while an interstitial is pending. Every path through the
        // try, including the catch, ends with it hidden.
        fullscreenAdLayout = findViewById(R.id.fullscreenAd_layout);
        try {
            // A null static field means no interstitial is ready, so the cover is hidden at once
            // and no ad is shown.
            if (AdmobFullScreenAd.interstitialAd_admob != null) {
                fullscreenAdLayout.setVisibility(View.VISIBLE);
                //show ad after some millisecond
                handler = new Handler();
                // The ad appears 700 ms after onCreate. The callback below is attached right away,
                // well before the runnable fires.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        fullscreenAdLayout.setVisibility(View.GONE);
                        //admob
                        AdmobFullScreenAd.interstitialAd_admob.show(GreetingsCategoryActivity.this);

                    }
                }, 700);

                //admob dismiss event
                AdmobFullScreenAd.interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        //on ad dismissed
                        super.onAdDismissedFullScreenContent();
                        //make ad layout gone
                        fullscreenAdLayout.setVisibility(View.GONE);
                        //reload ads
                        new AdmobFullScreenAd(getApplicationContext()).AdmobFullScreenAdMain(GreetingsCategoryActivity.this);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        //if failed to show ad
                        super.onAdFailedToShowFullScreenContent(adError);
                        //make ad layout gone
                        fullscreenAdLayout.setVisibility(View.GONE);
                        //reload ad
                        new AdmobFullScreenAd(getApplicationContext()).AdmobFullScreenAdMain(GreetingsCategoryActivity.this);
                    }
                });

            } else {
                fullscreenAdLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            fullscreenAdLayout.setVisibility(View.GONE);

        }
        // Width and height are in pixels, and density converts dp to pixels for the offset used
        // with images.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        float density = displayMetrics.density;
        // getExtras() must not be null. A missing "value" reads as 0, which selects background_0
        // or gif_0.
        clickValue = getIntent().getExtras().getInt("value");
        category = getIntent().getStringExtra("category");
        System.out.println("click value " + clickValue);
        // category must not be null, since a switch on a null String throws NullPointerException.
        // Any value other than "images" or "gif" leaves both image views empty.
        switch (category) {
            case "images":
                String backgroundName = "background_" + clickValue;
                // getIdentifier looks the drawable up by name, so clickValue must match an
                // existing background_N resource.
                backgroundResId = getResources().getIdentifier(backgroundName, "drawable", getPackageName());

                backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundResId);
                // Fits the image inside the screen minus 125 dp. Example: a 1080x2340 screen at
                // density 2.75 gives a target height of 2340 - 343.75, truncated to 1996.
                backgroundBitmap = resizeImageToNewSize(backgroundBitmap, screenWidth, (int) (screenHeight - 125 * density));

                // The layout and the image view take the bitmap's exact size, so a later
                // screenshot of R.id.rel matches the picture with no borders.
                contentLayout.getLayoutParams().width = backgroundBitmap.getWidth();
                contentLayout.getLayoutParams().height = backgroundBitmap.getHeight();

                greetingImageView.getLayoutParams().width = backgroundBitmap.getWidth();
                greetingImageView.getLayoutParams().height = backgroundBitmap.getHeight();

                greetingImageView.setImageBitmap(backgroundBitmap);

                break;
            case "gif":
                // Every value from 0 to 13 gives a square layout screenWidth on a side with FIT_XY
                // stretching, except 6, which fills the whole screen. Other values keep the
                // layout's own size.
                switch (clickValue) {
                    case 10:
                    case 3:
                    case 8:
                        contentLayout.getLayoutParams().width = screenWidth;
                        contentLayout.getLayoutParams().height = screenWidth;
                        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                    case 2: {
                        contentLayout.getLayoutParams().width = screenWidth;
                        contentLayout.getLayoutParams().height = screenWidth;
                        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    break;
                    case 1: {
                        contentLayout.getLayoutParams().width = screenWidth;
                        contentLayout.getLayoutParams().height = screenWidth;
                        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    break;
                    case 9:
                    case 0:
                        contentLayout.getLayoutParams().width = screenWidth;
                        contentLayout.getLayoutParams().height = screenWidth;
                        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                    case 4: {
                        contentLayout.getLayoutParams().width = screenWidth;
                        contentLayout.getLayoutParams().height = screenWidth;
                        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    break;
                    case 5: {
                        contentLayout.getLayoutParams().width = screenWidth;
                        contentLayout.getLayoutParams().height = screenWidth;
                        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    break;
                    case 6: {
                        contentLayout.getLayoutParams().width = screenWidth;
                        // Only GIF 6 uses the full screen height instead of a square.
                        contentLayout.getLayoutParams().height = screenHeight;
                        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    break;
                    case 7: {
                        contentLayout.getLayoutParams().width = screenWidth;
                        contentLayout.getLayoutParams().height = screenWidth;
                        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    break;

                    case 13:
                    case 12:
                    case 11:
                        contentLayout.getLayoutParams().width = screenWidth;
                        contentLayout.getLayoutParams().height = screenWidth;
                        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;

                }

                String gifpath = "gif_" + clickValue;
                Glide.with(this).load(Uri.parse("file:///android_asset/" + gifpath + ".gif")).into(gifImageView);

                break;
        }


        // Back tints the button and label, then finishes 100 ms later, so the pressed color is
        // visible for a moment. The colors are reset in the same runnable.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                backText.setTextColor(getResources().getColor(R.color.selected_color));

                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        backButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                        backText.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 100);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is shown before any work starts. Each delayed runnable below
                // dismisses it whether or not the save succeeded.
                progressDialog = ProgressDialog.show(GreetingsCategoryActivity.this, "Please Wait", "Image is processing");

                shareButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                shareText.setTextColor(getResources().getColor(R.color.selected_color));
                // While the app is in the foreground the greeting is saved and shared. Otherwise
                // the branch below deletes the image named by shareUri.
                if (!isApplicationSentToBackground(getApplicationContext())) {
                    switch (category) {
                        case "images":
                            handler = new Handler();
                            // The Handler belongs to the main thread, so the capture and save run
                            // on it one second later, after the dialog has had time to appear.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    screenshotBitmap = getScreenShot();

                                    shareUri = saveBitmap(screenshotBitmap);
                                    // A null Uri means saveBitmap could not produce a file or
                                    // MediaStore entry. The user gets a toast and no share screen
                                    // opens.
                                    if (shareUri == null) {
                                        Toast.makeText(GreetingsCategoryActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent intent = new Intent(GreetingsCategoryActivity.this, ShareActivity.class);
                                        intent.putExtra("imageToShare-uri", shareUri.toString());
                                        startActivity(intent);
                                    }
                                    shareButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                                    shareText.setTextColor(getResources().getColor(R.color.defalut_color));
                                    progressDialog.dismiss();


                                }
                            }, 1000);
                            break;
                        case "gif":
                            handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // saveGIF copies asset gif_N.gif for the current clickValue.
                                    // It does not re-render the view, so the shared GIF keeps its
                                    // full animation.
                                    shareUri = saveGIF(clickValue);
                                    if (shareUri == null) {
                                        Toast.makeText(GreetingsCategoryActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent intent = new Intent(GreetingsCategoryActivity.this, ShareActivity.class);
                                        intent.putExtra("imageToShare-uri", shareUri.toString());
                                        startActivity(intent);
                                    }
                                    shareButton.setColorFilter(getResources().getColor(R.color.defalut_color), PorterDuff.Mode.MULTIPLY);
                                    shareText.setTextColor(getResources().getColor(R.color.defalut_color));
                                    progressDialog.dismiss();


                                }
                            }, 1000);

                            break;
                    }
                } else {
                    final File file = new File(shareUri.getPath());
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {

                            String filePath = shareUri.getPath();

                            if (file.exists()) {
                                file.delete();
                            }
                            // Content Uris, from API 29 and later, are removed through the
                            // resolver, which deletes the MediaStore row and its file.
                            if (ContentResolver.SCHEME_CONTENT.equals(shareUri.getScheme()))
                                getContentResolver().delete(shareUri, null, null);
                            // The rescan lets the media index notice that a file at this path has
                            // gone.
                            MediaScannerConnection.scanFile(GreetingsCategoryActivity.this, new String[]{filePath}, null, null);
                            return null;


                        }
                    }.execute();

                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ad, back or share runnables on the last stored Handler, so they do not run
        // against a destroyed activity.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Scales by the smaller of the two ratios, so the image keeps its aspect ratio and fits inside
     * the target. Example: 2000x3000 into 1080x1996 gives ratios 0.54 and 0.665, so 0.54 is used,
     * giving 1080x1620.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int targetWidth, int targetHeight) {
        float resizeRatio;
        float newWidth;
        float newHeight;
        int width = image.getWidth();
        int height = image.getHeight();

        // When the size already matches, the target size is used directly and the bitmap is not
        // scaled.
        if (height != targetHeight || width != targetWidth) {

            float widthResizeRatio = targetWidth / (float) width;
            float heightResizeRatio = targetHeight / (float) height;

            if (widthResizeRatio < heightResizeRatio) {
                resizeRatio = widthResizeRatio;
                newWidth = width * resizeRatio;
                newHeight = height * resizeRatio;
            } else {
                resizeRatio = heightResizeRatio;
                newWidth = width * resizeRatio;
                newHeight = height * resizeRatio;

            }
        } else {
            newWidth = targetWidth;
            newHeight = targetHeight;
        }

        // The float sizes are truncated to int, so a result can be one pixel smaller than the
        // exact product.
        return Bitmap.createScaledBitmap(image, (int) newWidth, (int) newHeight, true);
    }

    public Uri saveBitmap(Bitmap bitmap) {
        // The name suffix is random in 0 to 999, so file names can repeat across saves; below API
        // 29 it moves on past the files already there.
        int imageName = new Random().nextInt(1000);
        Uri uri = null;


        try {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, "HappyDiwaliFrames_" + imageName + ".png");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "HappyDiwaliFrames");

                 // If insert returns null, requireNonNull throws, the outer catch swallows it, and
                 // the method returns null.
                 uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try {
                    OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(uri));
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    Objects.requireNonNull(fos);
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                // Below API 29, a null or recycled bitmap returns null before any folder or file
                // is created.
                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        return null;
                    }
                } else {
                    return null;
                }

                // The folder sits at the root of external storage, not under Pictures, and is
                // created on first use.
                File sdCardDirectory = new File(Environment.getExternalStorageDirectory() + "/HappyDiwaliFrames");
                if (!sdCardDirectory.exists()) {
                    sdCardDirectory.mkdirs();
                }

                File file = new File(sdCardDirectory, String.format("%s_%d.png", "HappyDiwaliFrames", imageName));

                // An earlier picture keeps its file: the number moves on to a free one.
                while (file.exists()) {
                    file = new File(sdCardDirectory, String.format("%s_%d.png", "HappyDiwaliFrames", ++imageName));
                }
                if (file.exists()) {
                    if (file.delete()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    // Any failure while opening, compressing or closing returns null, and nothing
                    // is added to MediaStore.
                    OutputStream outStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                    outStream.close();
                } catch (Exception e) {
                    return null;
                }

                ContentValues image = new ContentValues(3);
                image.put(MediaStore.Images.Media.TITLE, "HappyDiwaliFrames");
                image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                image.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                 uri = Uri.fromFile(file.getAbsoluteFile());

                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
                return uri;


            }
        } catch (Exception exception) {
        }
        return uri;
    }


    /**
     * Copies the GIF asset byte for byte into a new image, so the saved file is identical to the
     * asset. A missing asset, or any other failure, leaves uri null and the caller shows the
     * "could not be saved" toast.
     */
    public Uri saveGIF(int clickValue) {

        Uri uri = null;
        int imageName = new Random().nextInt(1000);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ByteArrayOutputStream baos = null;
            InputStream assetStream = null;

            try {

                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, "HappyDiwaliFrames_" + imageName + ".gif");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "HappyDiwaliFrames");


                String assetName = "gif_" + clickValue;
                Log.d(TAG, "on do in background, url open connection");
                // The asset is read completely before MediaStore is touched, so a missing
                // gif_N.gif throws here and no empty row is inserted.
                assetStream = getResources().getAssets().open(assetName + ".gif");
                Log.d(TAG, "on do in background, url get input stream");
                BufferedInputStream buf = new BufferedInputStream(assetStream);
                int ins;
                Log.d(TAG, "on do in background, create buffered input stream");
                baos = new ByteArrayOutputStream();
                Log.d(TAG, "on do in background, create buffered array output stream");
                Log.d(TAG, "on do in background, write byte to baos");
                // Reads one byte at a time through the buffer and keeps the whole GIF in memory
                // before writing it in a single call.
                while ((ins = buf.read()) != -1) {
                    baos.write(ins);
                }
                // The row is inserted with the display name, MIME type and Pictures subfolder set
                // above, and its Uri becomes the return value.
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                try {
                    OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(uri));
                    fos.write(baos.toByteArray());
                    fos.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    System.out.println("@@@@@@@@@@@2 catch inside " + e.getMessage());
                }


                Log.d(TAG, "on do in background, write to fos");
                assetStream.close();
                Log.d(TAG, "on do in background, done write to fos");


            } catch (Exception exception) {
                System.out.println("############### cathed exc " + exception.getMessage());
            }





        } else {

            try {
                File sdCardDirectory = new File(Environment.getExternalStorageDirectory() + "/HappyDiwaliFrames");

                sdCardDirectory.mkdirs();

                // Starts from a random number from 0 to 999 and moves up past taken names.
                // Example: if HappyDiwaliFrames_17.gif exists, _18.gif is tried next.
                File file = new File(sdCardDirectory, String.format("%s_%d.gif", "HappyDiwaliFrames", imageName));
                while (file.exists()) {
                    file = new File(sdCardDirectory, String.format("%s_%d.gif", "HappyDiwaliFrames", ++imageName));
                }
                if (file.exists()) {
                    file.delete();
                }

                try {

                    String assetName = "gif_" + clickValue;
                    Log.d(TAG, "on do in background, url open connection");
                    InputStream assetStream = getResources().getAssets().open(assetName + ".gif");
                    Log.d(TAG, "on do in background, url get input stream");
                    BufferedInputStream buf = new BufferedInputStream(assetStream);
                    int ins;
                    Log.d(TAG, "on do in background, create buffered input stream");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    Log.d(TAG, "on do in background, create buffered array output stream");
                    Log.d(TAG, "on do in background, write byte to baos");
                    while ((ins = buf.read()) != -1) {
                        baos.write(ins);
                    }
                    Log.d(TAG, "on do in background, done write");

                    Log.d(TAG, "on do in background, create fos");
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(baos.toByteArray());
                    // The path is recorded once the bytes are written, before the stream is closed
                    // and the MediaStore row is added.
                    savedFilePath = file.getAbsolutePath();
                    Log.d(TAG, "on do in background, write to fos");
                    fos.flush();
                    fos.close();
                    assetStream.close();
                    Log.d(TAG, "on do in background, done write to fos");

                    ContentValues image = new ContentValues(3);
                    image.put(MediaStore.Images.Media.TITLE, "HappyDiwaliFrames");
                    image.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
                    image.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                     uri = Uri.fromFile(file.getAbsoluteFile());

                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);



                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("############################ catch " + e);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                System.out.println("############################ catch " + exception);
            }
        }
        // Runs on every path through the method. saveGIF is called only from the share runnable,
        // after progressDialog has been shown, so the dialog exists here.
        progressDialog.dismiss();
        return uri;
    }
}
