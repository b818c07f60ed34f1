package com.lanvirel.happydiwaliframes;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the image that a screen saved, whose uri (content: or file:) comes as the string extra
 * "imageToShare-uri", and shares it with the app the user picks.
 */
public class ShareActivity extends AppCompatActivity {
    Uri imageUri;
    ImageView sharedImageView;
    Button shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.share_activity);

        sharedImageView = findViewById(R.id.shared_image);
        shareButton = findViewById(R.id.share_button);

        // The extra is required, and nothing here handles its absence.
        imageUri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        // openInputStream reads both content: and file: uris, and try-with-resources closes the
        // stream even when decoding fails.
        try (InputStream stream = getContentResolver().openInputStream(imageUri)) {
            // decodeStream returns null for data it cannot decode, which leaves the preview empty
            // with no toast. Only an IOException, such as a missing file, shows one.
            sharedImageView.setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
            Toast.makeText(this, "Image not found", Toast.LENGTH_SHORT).show();
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The uri itself is shared, not the decoded bitmap, so the receiving app reads the
                // saved file.
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Grants the chosen app read access to a content: uri for this share.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser appears on every share, even if the user has set a default app.
                startActivity(Intent.createChooser(shareIntent, "Share image via"));
            }
        });
    }
}
