package com.mirodor.classmate.yjt.ui;

import android.view.View;

/**
 * Handles the upload button
 */
final class PublishTzUploadClickListener implements View.OnClickListener {
    /**
     * PublishTzActivity that creates this object
     */
    final PublishTzActivity publishTzActivity;

    /**
     * @param publishTzActivity
     *            PublishTzActivity that creates this object
     */
    PublishTzUploadClickListener(PublishTzActivity publishTzActivity) {
        this.publishTzActivity = publishTzActivity;
    }

    /**
     * Click the upload button
     */
    @Override
    public final void onClick(View v) {
        publishTzActivity.clearTempImages();
        new Thread(new PublishTzUploadTask(this)).start();
    }
}
