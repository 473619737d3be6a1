/*
 * Handles a video playback error by hiding the loading bar and showing a short "can't play" toast.
 */
package com.mirodor.classmate.yjt.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

/** Tells that the video can't be played. */
final class ErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlayerActivity activity;

    ErrorListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Hides the bar because a failed video never reaches the prepared callback that would
        // otherwise hide it.
        activity.loadingBar.setVisibility(View.GONE);
        Toast.makeText(activity, "无法播放该视频", Toast.LENGTH_SHORT).show();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }
}
