package com.mirodor.classmate.yjt.ui;

import android.widget.SeekBar;

/** Moves the video to where the bar is let go; the position timer leaves the bar alone while it is dragged. */
final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayActivity activity;

    SeekBarListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.seeking = false;
        if (activity.started) {
            activity.mediaPlayer.seekTo(seekBar.getProgress() * activity.mediaPlayer.getDuration() / seekBar.getMax());
        }
    }
}
