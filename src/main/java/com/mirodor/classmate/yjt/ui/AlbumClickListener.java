package com.mirodor.classmate.yjt.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/** Picks a photo from the album; the answer screen stores it on request 3. */
final class AlbumClickListener implements View.OnClickListener {
    final AnswerActivity activity;

    AlbumClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
    }
}
