package com.mirodor.classmate.yjt.ui;

import android.media.MediaPlayer;

/** Closes the player when the video has played to its end. */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayerActivity activity;

    VideoCompletionListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.finish();
    }
}
