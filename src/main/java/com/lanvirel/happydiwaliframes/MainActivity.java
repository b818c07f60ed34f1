/*
 * Shows the launcher layout full screen, starts loading the first interstitial, and sends each
 * category button to CameraGalleryActivity through openCategory. openCategory maps the id of the
 * tapped view to the category string that the next screen reads.
 */
package com.lanvirel.happydiwaliframes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher screen. Each entry opens CameraGalleryActivity with the "category" extra that it
 * switches on: "frames" for photo frames, "frames1" for profile frames, "greetings" for greetings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set together with FEATURE_NO_TITLE before the layout is inflated, so the layout fills
        // the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // The first interstitial load. The screens that follow show the ad once it has loaded and
        // load the next one after it is dismissed.
        new AdmobFullScreenAd(getApplicationContext()).AdmobFullScreenAdMain(this);
    }

    /**
     * Takes the tapped view, and its id alone chooses the category.
     */
    public void openCategory(View view) {
        String category;
        switch (view.getId()) {
            case R.id.photo_frames:
                category = "frames";
                break;
            case R.id.profile_frames:
                category = "frames1";
                break;
            // Any id other than the two frame buttons, R.id.greetings among them, lands here. A
            // new button routed to this method opens greetings until it gets its own case.
            default:
                category = "greetings";
                break;
        }
        // The launcher is not finished, so it stays beneath the next screen.
        Intent intent = new Intent(MainActivity.this, CameraGalleryActivity.class);
        intent.putExtra("category", category);
        startActivity(intent);
    }
}
