package com.mirodor.classmate.yjt.ui;

import android.widget.SeekBar;

/**
 * SeekBar on the player
 */
final class MediaPlayerSeekBarListener implements
        SeekBar.OnSeekBarChangeListener {
    /**
     * MediaPlayerActivity that creates this listener
     */
    final MediaPlayerActivity mediaPlayerActivity;

    /**
     * @param mediaPlayerActivity
     *            MediaPlayerActivity that creates this listener
     */
    MediaPlayerSeekBarListener(MediaPlayerActivity mediaPlayerActivity) {
        this.mediaPlayerActivity = mediaPlayerActivity;
    }

    /**
     * changed process
     * @param seekBar    SeekBar
     * @param progress   progress
     * @param fromUser   whether from user
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {

    }

    /**
     * start track
     * @param seekBar  SeekBar
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // stop progress updates while the user drags
        mediaPlayerActivity.isSeeking = true;
    }

    /**
     * stop track
     * @param seekBar   SeekBar
     */
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        mediaPlayerActivity.isSeeking = false;
        if (mediaPlayerActivity.isPrepared) {
            // seek
            int newPosition = (int) (mediaPlayerActivity.mediaPlayer
                    .getDuration() * (seekBar.getProgress() * 1.0F / seekBar
                    .getMax()));
            mediaPlayerActivity.mediaPlayer.seekTo(newPosition);
        } else {
            mediaPlayerActivity.seekBar.setProgress(0);
        }

    }

}
