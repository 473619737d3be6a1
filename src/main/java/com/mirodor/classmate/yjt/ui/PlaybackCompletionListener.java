package com.mirodor.classmate.yjt.ui;

import android.media.MediaPlayer;
import android.view.View;

/** At the video's end: play button back, position timer stopped, bar to the start. */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayActivity activity;

    PlaybackCompletionListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.playButton.setVisibility(View.VISIBLE);
        activity.pauseButton.setVisibility(View.INVISIBLE);
        activity.stopTimers();
        activity.seekBar.setProgress(0);
    }
}
