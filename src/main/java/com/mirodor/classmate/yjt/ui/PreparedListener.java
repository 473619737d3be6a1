/*
 * Hides the loading bar and starts the video once the player reports it is prepared.
 */
package com.mirodor.classmate.yjt.ui;

import android.media.MediaPlayer;
import android.view.View;

/** Starts the video once it is ready. */
final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayerActivity activity;

    PreparedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Hidden here on success; ErrorListener hides it on failure.
        activity.loadingBar.setVisibility(View.GONE);
        activity.videoView.start();
    }
}
