package com.mirodor.classmate.yjt.chat;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import io.rong.imkit.tools.PhotoFragment;

/**
 * Shows an image message full-screen (extras "photo" and "thumbnail", Uri); keeps the downloaded copy's uri.
 */
public class PhotoActivity extends FragmentActivity {
    Uri downloadedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoFragment fragment = new PhotoFragment();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Uri photo = getIntent().getParcelableExtra("photo");
        if (photo != null) {
            fragment.initPhoto(photo, (Uri) getIntent().getParcelableExtra("thumbnail"), new PhotoDownloadHandler(this));
        }
    }
}
