/*
 * Shows a full-screen grid that, depending on the "cat" extra, reveals either the still-image
 * scroll view or the GIF scroll view, and passes a tapped item's number on to
 * GreetingsCategoryActivity. onCreate loads a banner ad and drives a Lottie animation once over
 * ten seconds. If a shared interstitial is already loaded in AdmobFullScreenAd, onCreate covers
 * the screen with an overlay and shows that ad after a short delay. onDestroy clears the handler
 * that holds the delayed show. The two click methods share selectedId, which keeps its last value
 * when a view id matches no case.
 */
package com.lanvirel.happydiwaliframes;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.ArrayList;
import java.util.List;

public class GreetingsGridActivity extends AppCompatActivity {
    AdView bannerAd;

    ArrayList items = new ArrayList<>();

    ScrollView imageScrollView;
    ScrollView gifScrollView;
    TextView titleText;
    String category;

    Bitmap bitmap;

    /**
     * Set by openStore or openStoreGif from the tapped view. It starts at 0 and is never reset
     * between taps, so an unmatched view id sends whatever number was chosen last.
     */
    int selectedId;
    boolean adShown = false;
    int screenWidth;
    int screenHeight;


    FrameLayout fullscreenAdLayout;
    /**
     * Created without a looper argument, so it binds to the thread building the activity, the main
     * thread. Delayed runnables therefore run there after onCreate returns.
     */
    Handler handler = new Handler();


    /**
     * Returns true only when the top activity of the most recent task belongs to another package.
     * An empty task list, or any exception thrown on the way, gives false.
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



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_greetings_grid);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        titleText = findViewById(R.id.img_text);
        imageScrollView = findViewById(R.id.img_scrollview);
        gifScrollView = findViewById(R.id.gif_scrollview);
        bannerAd = findViewById(R.id.bannerAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        LottieAnimationView animationView = findViewById(R.id.animation_view2);
        // Plays the Lottie animation once: the animator goes from 0 to 1 over 10000 ms, and each
        // update becomes the animation's progress, for example 0.5 at five seconds.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(10000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                animationView.setProgress(value);
            }
        });
        animator.start();

        fullscreenAdLayout = findViewById(R.id.fullscreenAd_layout);

        // The interstitial sits in a static field of AdmobFullScreenAd, so it is shown only if it
        // was loaded before this screen opened. Any exception during this setup just hides the
        // overlay.
        try {
            if (AdmobFullScreenAd.interstitialAd_admob != null) {
                fullscreenAdLayout.setVisibility(View.VISIBLE);
                // The overlay stays up for 700 ms before the ad shows. Because the runnable is
                // posted, the content callback set just below is already attached when it fires.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fullscreenAdLayout.setVisibility(View.GONE);
                        AdmobFullScreenAd.interstitialAd_admob.show(GreetingsGridActivity.this);
                    }
                }, 700);
                // Whether the ad is dismissed or fails to show, the overlay is hidden and a new
                // AdmobFullScreenAd runs AdmobFullScreenAdMain with this activity.
                AdmobFullScreenAd.interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        fullscreenAdLayout.setVisibility(View.GONE);
                        new AdmobFullScreenAd(getApplicationContext()).AdmobFullScreenAdMain(GreetingsGridActivity.this);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        fullscreenAdLayout.setVisibility(View.GONE);
                        new AdmobFullScreenAd(getApplicationContext()).AdmobFullScreenAdMain(GreetingsGridActivity.this);
                    }
                });
            } else {
                fullscreenAdLayout.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            fullscreenAdLayout.setVisibility(View.GONE);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        Intent intent = getIntent();
        // The "cat" extra must be present, because a switch on a null String throws
        // NullPointerException. Any value other than the two cases leaves the title and both
        // scroll views as the layout defines them.
        category = intent.getStringExtra("cat");
        switch (category) {
            case "greetings":
                titleText.setText("Greetings");
                imageScrollView.setVisibility(View.VISIBLE);
                gifScrollView.setVisibility(View.GONE);
                break;
            case "gif":
                titleText.setText("Gif Greetings");
                imageScrollView.setVisibility(View.GONE);
                gifScrollView.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 700 ms runnable so it cannot show the interstitial over a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);

        if(items.size()!=0){
            items.clear();
        }

        if (bitmap != null) {
            bitmap.recycle();
        }
    }


    /**
     * Maps views img1 to img14 onto 1 to 14 and opens GreetingsCategoryActivity with that number
     * as "value" and "images" as "category". For example, tapping img3 sends value 3.
     */
    public void openStore(View view) {
        switch (view.getId()) {
            case R.id.img1:
                selectedId = 1;
                break;
            case R.id.img2:
                selectedId = 2;
                break;
            case R.id.img3:
                selectedId = 3;
                break;
            case R.id.img4:
                selectedId = 4;
                break;
            case R.id.img5:
                selectedId = 5;
                break;
            case R.id.img6:
                selectedId = 6;
                break;
            case R.id.img7:
                selectedId = 7;
                break;
            case R.id.img8:
                selectedId = 8;
                break;
            case R.id.img9:
                selectedId = 9;
                break;
            case R.id.img10:
                selectedId = 10;
                break;
            case R.id.img11:
                selectedId = 11;
                break;
            case R.id.img12:
                selectedId = 12;
                break;
            case R.id.img13:
                selectedId = 13;
                break;
            case R.id.img14:
                selectedId = 14;
                break;
        }

        Intent intent = new Intent(GreetingsGridActivity.this, GreetingsCategoryActivity.class);
        intent.putExtra("value", selectedId);
        intent.putExtra("category", "images");
        startActivity(intent);

    }

    /**
     * Same hand-off for GIF views, but the numbering starts at zero: gif0 to gif13 give 0 to 13,
     * and the category extra is "gif" rather than "images".
     */
    public void openStoreGif(View view) {
        switch (view.getId()) {
            case R.id.gif0:
                selectedId = 0;
                break;
            case R.id.gif1:
                selectedId = 1;
                break;
            case R.id.gif2:
                selectedId = 2;
                break;
            case R.id.gif3:
                selectedId = 3;
                break;
            case R.id.gif4:
                selectedId = 4;
                break;
            case R.id.gif5:
                selectedId = 5;
                break;
            case R.id.gif6:
                selectedId = 6;
                break;
            case R.id.gif7:
                selectedId = 7;
                break;
            case R.id.gif8:
                selectedId = 8;
                break;
            case R.id.gif9:
                selectedId = 9;
                break;
            case R.id.gif10:
                selectedId = 10;
                break;
            case R.id.gif11:
                selectedId = 11;
                break;
            case R.id.gif12:
                selectedId = 12;
                break;
            case R.id.gif13:
                selectedId = 13;
                break;
        }

        Intent intent = new Intent(GreetingsGridActivity.this, GreetingsCategoryActivity.class);
        intent.putExtra("value", selectedId);
        intent.putExtra("category", "gif");
        startActivity(intent);

    }

}
