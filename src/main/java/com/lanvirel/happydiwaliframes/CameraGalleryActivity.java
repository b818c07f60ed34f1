/*
 * Lets the user take a photo or pick one from the gallery, crop it in an on-screen crop panel, and
 * hand the result to the editor screen chosen by the incoming "category" extra, with banner and
 * native ads shown alongside. Camera and gallery results both arrive in onActivityResult, which
 * scales the image to fit the screen minus a 50 dp strip, stores it in currentBitmap and shows
 * cropLayout. The Done button then saves the crop as a PNG in a private app directory and passes
 * that directory path to ImageEditorActivity or ProfileActivity. selectedImageUri carries the
 * camera output URI across the camera round trip and is kept in the saved instance state so it
 * survives re-creation. Most click handlers and onBackPressed set the shared flag
 * ConstantValues.mIntersterialAd_showing, to true before handing off to the camera or gallery and
 * to false for crop-panel actions.
 */
package com.lanvirel.happydiwaliframes;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.lanvirel.happydiwaliframes.openadclasses.ConstantValues;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

public class CameraGalleryActivity extends AppCompatActivity {

    private static final String FOLDER_NAME = "photoedit/imageview/";
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result; they
     * only need to differ from each other.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int IMAGE_GALLERY_REQUEST = 20;
    Context context = this;
    /**
     * Compared with KITKAT to choose between the camera path that reads the result intent and the
     * path that reads the full-size file written through FileProvider.
     */
    int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Base angle for the rotate button; each press passes this value plus 90 degrees to the crop
     * view.
     */
    int rotationAngle = 0;

    String policeSuitPackage;
    CardView cardView;
    AdView bannerAd;
    ImageView frontScreenView;
    NativeAd nativeAd;
    AdLoader adLoader;
    Bitmap frontScreenBitmap;
    int screenWidth, screenHeight;
    float screenDensity;
    GifImageView gifGreetingView;
    /**
     * The scaled image currently loaded into the crop view, set by both the camera and the gallery
     * result paths.
     */
    Bitmap currentBitmap;
    /**
     * category comes from the launching intent and decides both which button row is shown and
     * which screen Done opens; selectedCategory is what Greetings passes on to the grid screen.
     */
    String category, selectedCategory;
    ProgressDialog progressDialog;
    Animation pulseAnimation;
    String photoPath;
    Snackbar snackbar;
    TextView instructionText;
    String manufacturer;

    RelativeLayout cropLayout;
    CropImageView cropImageView;
    Button squareButton, freeSizeButton, rotateButton, doneButton;
    ImageButton cameraButton, galleryButton, greetingButton;
    LinearLayout buttonLayout, buttonLayout1;
    /**
     * Content URI that the camera app writes the full-size photo into; set before the camera
     * starts, read back in onActivityResult, and kept under "picUri" across re-creation.
     */
    private Uri selectedImageUri = null;
    /**
     * Created in onResume on API 27 and above and cancelled in onPause, so at most one orientation
     * timer runs while the screen is in front.
     */
    Timer timer;


    //this function checks for required permissions
    private boolean checkPermissionReadExtStorage(int requestCode) {

        // Returns true only when the permission is already held or the device is below API 23;
        // otherwise it starts the system request and returns false, so the caller has to wait for
        // the permission callback that carries requestCode.
        boolean result = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            } else {
                result = true;

            }

        } else {
            result = true;
        }
        return result;
    }

    /**
     * Same contract as the read check above, for write access: false means a request was started
     * and the answer comes later through the permission callback.
     */
    private boolean checkPermissionWriteExtStorage(int requestCode) {

        boolean result = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            } else {

                result = true;
            }

        } else {
            result = true;

        }
        return result;
    }


    /**
     * Creates an empty, uniquely named file in the app's own Pictures directory for the camera to
     * fill; createTempFile adds random digits after the prefix, so two calls in the same second
     * still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        // Keeps the absolute path of the file the camera will write into.
        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Clears the app cache directory through deleteDir; any exception is swallowed, so callers
     * such as onDestroy and the Glide clear callback carry on regardless.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {

        }
    }

    /**
     * Deletes depth first and stops at the first child that cannot be removed, returning false and
     * leaving the rest in place; a null or nonexistent path also returns false.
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
            // The directory itself goes last because File.delete fails on a directory that still
            // has entries.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Camera path for API above KITKAT: the photo is written at full size into a file this app
     * owns instead of coming back as a small thumbnail in the result intent.
     */
    private void dispatchTakePictureIntent() {
        ConstantValues.mIntersterialAd_showing = true;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles image capture; then nothing is launched
        // and the click has no visible effect.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                System.out.println("#### photoFile " + photoFile);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, "Unable to create the photo file", Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the authority of a FileProvider declared for
                // this app, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this, "com.lanvirel.happydiwaliframes.fileprovider", photoFile);
                // Stored before launching because a capture result with EXTRA_OUTPUT set may come
                // back with no URI of its own; onActivityResult reads this field instead.
                selectedImageUri = photoURI;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                startActivityForResult(takePictureIntent, CAMERA_REQUEST);

            }
        }
    }

    /**
     * Each call overwrites the same temp_img.png inside the private directory that getDir creates;
     * PNG is lossless, so the quality value 100 has no effect on the output.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the directory if needed and gives it the "app_" prefix inside the app's
        // private data area.
        File directory = cw.getDir("HappyDiwaliFrames", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the directory path, not the file path, so whatever receives it has to add the
        // fixed name temp_img.png; a failed write is only printed and the path is still returned.
        return directory.getAbsolutePath();
    }

    /**
     * Requests one native ad with the unit id from resources; on success the ad replaces the
     * contents of fl_adplaceholder and frontScreenView is hidden, while on failure frontScreenView
     * is shown as the fallback.
     */
    public void AdmobNativeAddLoad() {
        AdLoader.Builder builder = new AdLoader.Builder(CameraGalleryActivity.this, getResources().getString(R.string.main_native_Ad));
        adLoader = builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        // isLoading stays true while further ads from the same loader are still
                        // pending; in that case only the fallback image is kept visible.
                        if (adLoader.isLoading()) {
                            frontScreenView.setVisibility(View.VISIBLE);
                        } else {
                            if (nativeAd != null) {
                                // The previously shown ad is destroyed before the field is
                                // replaced so its resources are released.
                                nativeAd.destroy();

                            }
                            nativeAd = unifiedNativeAd;
                            FrameLayout frameLayout =
                                    findViewById(R.id.fl_adplaceholder);
                            NativeAdView adView =
                                    (NativeAdView) getLayoutInflater()
                                            .inflate(R.layout.ad_app_install, null);
                            // frameLayout is null if the current layout has no fl_adplaceholder;
                            // the ad is then kept in nativeAd but not shown.
                            if (nativeAd != null && frameLayout != null) {
                                frontScreenView.setVisibility(View.GONE);
                                // The constructor is called only for its effect on adView; the
                                // created object is not kept.
                                new PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Runs for any load error, so the fallback image stays up whenever no
                        // native ad arrives.
                        frontScreenView.setVisibility(View.VISIBLE);
                        System.out.println("@@@@@@@@@@@@@@@@@ failed admob main " + loadAdError.getMessage());
                    }

                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Camera path for API 19 and below: no EXTRA_OUTPUT is given, so the result comes back through
     * the intent and is handled in the KitKat branch of onActivityResult.
     */
    public void Camera(View view) {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    /**
     * onClick handler for the gif and greeting views; an id matching neither case leaves
     * selectedCategory unchanged (null if it was never set) and the grid screen is still started.
     */
    public void Greetings(View view) {
        switch (view.getId()) {
            case R.id.gif_greeting:
                selectedCategory = "gif";
                break;

            case R.id.greeting:
                selectedCategory = "greetings";
                ;
                break;

            default:
                break;
        }
        Intent greetingIntent = new Intent(CameraGalleryActivity.this, GreetingsGridActivity.class);
        greetingIntent.putExtra("cat", selectedCategory);
        startActivity(greetingIntent);
    }

    /**
     * Only asks the runtime to finalize and collect; neither call guarantees that memory is freed.
     */
    public void freeMemory() {

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Returns true only when the top activity of the most recent task belongs to another package;
     * an empty task list or any exception gives false. From API 21 getRunningTasks reports only
     * the caller's own tasks, so there the result is normally false.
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
     * True as soon as any network reports CONNECTED; a missing service, a null array or no
     * connected entry gives false.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {

                        return true;
                    }

        }
        return false;
    }

    /**
     * Handles both request codes; results for any other code, or with a result other than
     * RESULT_OK, change nothing except dismissing the snackbar.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent imageReturnedIntent) {

        // Any snackbar left on screen is dismissed first, whichever result arrives.
        if (snackbar != null)
            snackbar.dismiss();
        if (reqCode == CAMERA_REQUEST && resCode == RESULT_OK) {
            // API 19 and below: a URI in the result is decoded from its stream, otherwise the
            // small bitmap in the "data" extra is used; any exception on this path, for example a
            // missing extra, ends in the "Incompatible image" toast.
            if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                try {
                    Bitmap cameraPic = null;
                    Uri imageUri = imageReturnedIntent.getData();
                    if (imageUri != null) {
                        InputStream stream = null;
                        try {
                            stream = getContentResolver().openInputStream(imageUri);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        cameraPic = BitmapFactory.decodeStream(stream);
                        if (stream != null)
                            stream.close();

                    } else {
                        cameraPic = (Bitmap) imageReturnedIntent.getExtras().get("data");

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // compress the captured bitmap to JPEG
                        cameraPic.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    }

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int screenWidth = metrics.widthPixels;
                    int screenHeight = metrics.heightPixels;
                    float density = metrics.density;
                    // 50 dp reserved at the top of the target box, e.g. density 3.0 gives 150 px,
                    // so a 1080x1920 screen yields a 1080x1770 target.
                    int statusBarHeight = (int) (50 * density);

                    currentBitmap = cameraPic;
                    // Scaled to fit inside that box with its aspect ratio kept;
                    // resizeImageToNewSize shows the arithmetic.
                    currentBitmap = resizeImageToNewSize(currentBitmap, screenWidth, (screenHeight - statusBarHeight));

                    // Images 10 px or smaller on either side, or a null bitmap, do not open the
                    // crop panel.
                    if (currentBitmap != null && currentBitmap.getWidth() > 10 && currentBitmap.getHeight() > 10) {
                        cropLayout.setVisibility(View.VISIBLE);
                        cropImageView.getLayoutParams().width = currentBitmap.getWidth();
                        cropImageView.getLayoutParams().height = currentBitmap.getHeight();
                        System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());
                        cropImageView.setImageBitmap(currentBitmap);
                        // A 5:5 ratio, that is 1:1, takes effect only once square mode fixes it;
                        // the panel opens in free-size mode and the button colours are set to
                        // match.
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                        squareButton.setTextColor(getResources().getColor(R.color.defalut_color));
                        freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
                    }

                } catch (Exception e) {
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                    System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! !! ee" + e.getMessage());
                }
            } else if (sdkVersion >= Build.VERSION_CODES.KITKAT_WATCH && reqCode == CAMERA_REQUEST && resCode == RESULT_OK) {
                // Image captured and saved to fileUri specified in the Intent
                Uri imageUri = selectedImageUri;

                // API 20 and above: the photo is read back from selectedImageUri, which
                // dispatchTakePictureIntent filled, or which onRestoreInstanceState restored if
                // the activity was recreated while the camera was in front.
                InputStream stream = null;
                try {
                    stream = getContentResolver().openInputStream(imageUri);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // A missing file leaves the stream null and only prints the error; a null bitmap
                // is then reported with the toast below.
                Bitmap cameraPic = BitmapFactory.decodeStream(stream);
                try {
                    if (stream != null)
                        stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
                float density = metrics.density;
                int statusBarHeight = (int) (50 * density);

                currentBitmap = cameraPic;
                // Without this null check resizeImageToNewSize would throw on getWidth.
                if (currentBitmap != null)
                    currentBitmap = resizeImageToNewSize(currentBitmap, screenWidth, (screenHeight - statusBarHeight));
                else
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();


                if (currentBitmap != null && currentBitmap.getWidth() > 10 && currentBitmap.getHeight() > 10) {
                    cropLayout.setVisibility(View.VISIBLE);
                    cropImageView.getLayoutParams().width = currentBitmap.getWidth();
                    cropImageView.getLayoutParams().height = currentBitmap.getHeight();
                    System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());
                    cropImageView.setImageBitmap(currentBitmap);
                    cropImageView.setAspectRatio(5, 5);
                    cropImageView.setFixedAspectRatio(false);
                    squareButton.setTextColor(getResources().getColor(R.color.defalut_color));
                    freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));

                }
            }

        }

        // Gallery path: Glide decodes the picked image off the main thread, downsampled to the
        // same screen-minus-50 dp box as the camera path, and calls back on the main thread.
        if (reqCode == IMAGE_GALLERY_REQUEST && resCode == RESULT_OK) {

            // Every Glide callback dismisses this dialog. A new callback path must dismiss it as
            // well, or the dialog stays on screen.
            progressDialog = ProgressDialog.show(CameraGalleryActivity.this, "Please wait", "Loading");

            // The picked image's content URI; it is used only for this load and is not stored in
            // selectedImageUri.
            final Uri imageUri = imageReturnedIntent.getData();
            System.out.println("%%%%%%%%%%%%sdddfsdfsfds 1: " + imageUri.toString());
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            final int screenWidth = metrics.widthPixels;
            final int screenHeight = metrics.heightPixels;
            float density = metrics.density;

            Glide.with(context)
                    .asBitmap()
                    .load(imageUri)
                    .apply(new RequestOptions().override(screenWidth, (int) (screenHeight - density * 50)))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                            System.out.println("###@@##@@@#######@@@#  ffr233" + imageUri.getPath());
                            cropLayout.setVisibility(View.VISIBLE);
                            // A mutable copy is kept because Glide may reuse or recycle its own
                            // resource once the target is cleared; the copy belongs to this
                            // activity.
                            currentBitmap = resource.copy(resource.getConfig(), true);
                            cropImageView.getLayoutParams().width = currentBitmap.getWidth();
                            cropImageView.getLayoutParams().height = currentBitmap.getHeight();
                            System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());
                            cropImageView.setImageBitmap(currentBitmap);
                            cropImageView.setAspectRatio(5, 5);
                            cropImageView.setFixedAspectRatio(false);
                            squareButton.setTextColor(getResources().getColor(R.color.defalut_color));
                            freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));

                            progressDialog.dismiss();

                        }

                        // Called when Glide releases the target, for example when the request is
                        // cleared; besides closing the dialog it requests collection and clears
                        // the cache directory.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            freeMemory();
                            deleteCache(CameraGalleryActivity.this);
                            Runtime.getRuntime().runFinalization();
                            Runtime.getRuntime().gc();
                            progressDialog.dismiss();
                        }

                        // A failed decode or unreadable URI only closes the dialog, leaving the
                        // crop panel as it was.
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * First back press closes an open crop panel; only a press while the panel is hidden leaves
     * the screen.
     */
    @Override
    public void onBackPressed() {
        ConstantValues.mIntersterialAd_showing = false;
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.INVISIBLE);
        } else
            super.onBackPressed();
    }

    /**
     * Sets up the full-screen window, ads, the category-dependent button row, the pulsing buttons
     * and all crop-panel handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // remove title bar


        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, which is why the title bar is
        // removed and the full-screen flag set ahead of inflating the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera_gallery_activity);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        cameraButton = findViewById(R.id.camera);
        galleryButton = findViewById(R.id.gallery);
        greetingButton = findViewById(R.id.greeting);
        gifGreetingView = findViewById(R.id.gif_greeting);
        buttonLayout = findViewById(R.id.buttonLayout);
        buttonLayout1 = findViewById(R.id.buttonLayout1);

        // cropping activity ui elements
        freeSizeButton = findViewById(R.id.free_size);
        squareButton = findViewById(R.id.square);
        rotateButton = findViewById(R.id.rotate);
        doneButton = findViewById(R.id.done);
        cardView = findViewById(R.id.card_view);
        frontScreenView = findViewById(R.id.front_screen);
        bannerAd = findViewById(R.id.bannerAd);
        // The banner and the native ad are requested once here; nothing in this screen requests
        // them again.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        AdmobNativeAddLoad();
        //================================= Front screen image for phones with a screen diagonal < 5.5 inches ===========================

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;

        // Diagonal in inches from pixels over dots per inch: 1080/420 ≈ 2.57 and 1920/420 ≈ 4.57
        // give about 5.25 inches, under 5.5, so the front-screen image is loaded.
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        // At 5.5 inches or more the front-screen view keeps whatever the layout gives it.
        if (screenInches >= 5.5) {
        } else {
            // The drawable is scaled to fit inside the full screen size with its aspect ratio
            // kept.
            frontScreenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.front_screen);
            frontScreenBitmap = resizeImageToNewSize(frontScreenBitmap, screenWidth, screenHeight);
            frontScreenView.setImageBitmap(frontScreenBitmap);
        }
        instructionText = findViewById(R.id.text2);
        manufacturer = Build.MANUFACTURER;
        System.out.println("manufacturer" + manufacturer);
        //===============================================================================

        category = getIntent().getStringExtra("category");
        System.out.println("######################### cat name " + category);
        // "frames" and "frames1" show buttonLayout, "greetings" shows buttonLayout1; any other
        // value leaves both rows as the layout defines them.
        switch (category) {
            case "frames":
            case "frames1":
                buttonLayout1.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                break;

            case "greetings":
                buttonLayout1.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);

                break;


            default:
                break;
        }
        //============================= Button Animation ==================================
        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);

        // One Animation instance drives all four views, so they pulse in step.
        cameraButton.startAnimation(pulseAnimation);
        galleryButton.startAnimation(pulseAnimation);
        greetingButton.startAnimation(pulseAnimation);
        gifGreetingView.startAnimation(pulseAnimation);

        //========================= Function call on camera button click ================================
        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ConstantValues.mIntersterialAd_showing = true;
                // API 19 and below uses the simple capture intent; later versions go through the
                // FileProvider file so a full-size photo comes back.
                if (sdkVersion <= Build.VERSION_CODES.KITKAT)
                    Camera(v);
                else {
                    dispatchTakePictureIntent();

                }
            }
        });

        //========================= Function call on gallery button click ================================
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag set here as well before the gallery takes over the screen, matching the
                // camera button.
                ConstantValues.mIntersterialAd_showing = true;
                openGallery(v);
            }
        });

        // ============= on crop image =================
        cropLayout = findViewById(R.id.Crop_Activity);
        // The crop panel stays hidden until a camera or gallery result loads an image into it.
        cropLayout.setVisibility(View.INVISIBLE);
        cropImageView = findViewById(R.id.CropImageView);

        // free size crop
        freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
        // Free size is the starting mode, matching setFixedAspectRatio(false) in the result
        // handlers.
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConstantValues.mIntersterialAd_showing = false;
                cropImageView.setFixedAspectRatio(false);
                squareButton.setTextColor(getResources().getColor(R.color.defalut_color));
                freeSizeButton.setTextColor(getResources().getColor(R.color.selected_color));
            }
        });

        // Square
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConstantValues.mIntersterialAd_showing = false;
                // Square mode locks the crop window to the 1:1 ratio set when the image was
                // loaded.
                cropImageView.setFixedAspectRatio(true);
                squareButton.setTextColor(getResources().getColor(R.color.selected_color));
                freeSizeButton.setTextColor(getResources().getColor(R.color.defalut_color));
            }
        });

        // rotate
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConstantValues.mIntersterialAd_showing = false;
                rotateButton.setTextColor(getResources().getColor(R.color.selected_color));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        rotateButton.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 200);

                // The colour flash is reset after 200 ms on the main thread; the rotation itself
                // is applied at once.
                int rotatingImage = rotationAngle + 90;
                if (rotationAngle == 360) {
                    rotationAngle = 0;
                }
                // rotateImage turns the image by the given number of degrees relative to its
                // current orientation.
                cropImageView.rotateImage(rotatingImage);
                System.out.println("###################" + currentBitmap.getWidth() + " ### &&&&&&&&& " + currentBitmap.getHeight());
            }
        });

        // done button
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           ConstantValues.mIntersterialAd_showing = false;
                                                           // Disabled so repeated taps cannot start a second
                                                           // save; onResume turns it back on when this screen
                                                           // is in front again.
                                                           doneButton.setEnabled(false);
                                                           doneButton.setTextColor(getResources().getColor(R.color.selected_color));
                                                           // The crop and save run 400 ms later on the main
                                                           // thread, after the highlighted colour has had a
                                                           // chance to draw.
                                                           new Handler().postDelayed(new Runnable() {
                                                                                         @Override
                                                                                         public void run() {
                                                                                             // The crop is taken from the scaled bitmap set
                                                                                             // earlier, so its size is bounded by the
                                                                                             // screen-fitted image, not the original photo.
                                                                                             Bitmap croppedImageBitmap = cropImageView.getCroppedImage();
                                                                                             Intent imageEditor;
                                                                                             // Every Done press writes the same temp_img.png, so
                                                                                             // each editor launch reads the newest crop.
                                                                                             final String localPath = saveToInternalStorage(croppedImageBitmap);

                                                                                             // API 19 and below launches without the foreground
                                                                                             // check; "frames" opens ImageEditorActivity with the
                                                                                             // category, "frames1" opens ProfileActivity, and
                                                                                             // other categories launch nothing.
                                                                                             if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                                                                                                 switch (category) {
                                                                                                     case "frames":
                                                                                                         imageEditor = new Intent(CameraGalleryActivity.this, ImageEditorActivity.class);
                                                                                                         imageEditor.putExtra("image_Uri", localPath.toString());
                                                                                                         imageEditor.putExtra("category", category);
                                                                                                         startActivity(imageEditor);
                                                                                                         break;

                                                                                                     case "frames1":
                                                                                                         imageEditor = new Intent(CameraGalleryActivity.this, ProfileActivity.class);
                                                                                                         imageEditor.putExtra("image_Uri", localPath.toString());
                                                                                                         startActivity(imageEditor);
                                                                                                         break;

                                                                                                     default:
                                                                                                         break;

                                                                                                 }
                                                                                             } else {
                                                                                                 // Same routing as above, but only when no other app
                                                                                                 // is on top, so an editor is not started behind
                                                                                                 // another app.
                                                                                                 if (isApplicationSentToBackground(getApplicationContext()) == false) {
                                                                                                     switch (category) {
                                                                                                         case "frames":
                                                                                                             imageEditor = new Intent(CameraGalleryActivity.this, ImageEditorActivity.class);
                                                                                                             imageEditor.putExtra("image_Uri", localPath.toString());
                                                                                                             imageEditor.putExtra("category", category);
                                                                                                             startActivity(imageEditor);
                                                                                                             break;

                                                                                                         case "frames1":
                                                                                                             imageEditor = new Intent(CameraGalleryActivity.this, ProfileActivity.class);
                                                                                                             imageEditor.putExtra("image_Uri", localPath.toString());
                                                                                                             startActivity(imageEditor);
                                                                                                             break;

                                                                                                         default:
                                                                                                             break;

                                                                                                     }

                                                                                                 }
                                                                                             }
                                                                                             // The panel closes and the colour resets whether or
                                                                                             // not a screen was launched.
                                                                                             cropLayout.setVisibility(View.INVISIBLE);
                                                                                             doneButton.setTextColor(getResources().getColor(R.color.defalut_color));
                                                                                         }
                                                                                     }

                                                                   , 400);

                                                       }
                                                   }

        );

    }


    /**
     * Dismisses any snackbar, requests collection and empties the cache directory when the screen
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (snackbar != null)
            snackbar.dismiss();

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();

    }


    /**
     * Runs before onActivityResult when the activity is recreated after the camera round trip, so
     * the camera branch finds the URI it needs.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectedImageUri = savedInstanceState.getParcelable("picUri");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables Done after a launched editor returns to this screen.
        doneButton.setEnabled(true);

        // The portrait lock applies only from API 27 (O_MR1). It starts right away and is
        // reapplied every 300 ms until onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // A fresh Timer each time because a cancelled Timer cannot be scheduled again; onPause
            // cancels it.
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            };
            // First run at once, then every 300 ms, until onPause cancels the timer.
            timer.schedule(task, 0, 300);
        }


    }

    /**
     * Stops the orientation timer so it does not keep running while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null)
            timer.cancel();
    }

    /**
     * Uri is Parcelable, so the camera output URI fits in the bundle read back by
     * onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("picUri", selectedImageUri);
    }


    // gallery button on click function
    public void openGallery(View view) {
        // ACTION_PICK on external images returns the chosen item's content URI, handled under
        // IMAGE_GALLERY_REQUEST.
        ConstantValues.mIntersterialAd_showing = true;
        Intent loadImageFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(loadImageFromGallery, IMAGE_GALLERY_REQUEST);
    }

    /**
     * Opens a store listing for a fixed package id, only when no other app is on top; the market
     * scheme is tried first, and if no app handles it the store's web page is opened instead.
     */
    public void policeSuit(View v) {
        ConstantValues.mIntersterialAd_showing = false;
        policeSuitPackage = "com.appwallet.policephotosuit";
        if (isApplicationSentToBackground(this) == false) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + policeSuitPackage)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + policeSuitPackage)));

            }
        }
    }

    /**
     * Scales to the largest size that fits inside reqWidth by reqHeight with the aspect ratio
     * kept; small images are scaled up, e.g. 500x400 into 1080x1770 gives ratios 2.16 and 4.43, so
     * 2.16 and a 1080x864 result.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int reqWidth, int reqHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float widthRatio = (float) reqWidth / (float) width;
        float heightRatio = (float) reqHeight / (float) height;

        // scale by the smaller ratio so the image fits inside the requested size
        float ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
        // Casting truncates: 4000x3000 into 1080x1770 gives ratio 0.27 and 3000*0.27 = 810, so the
        // result is 1080x810; filtering is on for smoother scaling.
        return Bitmap.createScaledBitmap(bitmap, (int) (width * ratio), (int) (height * ratio), true);
    }

}
