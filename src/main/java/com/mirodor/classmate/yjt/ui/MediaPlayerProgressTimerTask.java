package com.mirodor.classmate.yjt.ui;

import java.util.TimerTask;

/**
 * Monitor the play progress of the current media
 */
final class MediaPlayerProgressTimerTask extends TimerTask {
    /**
     * MediaPlayerActivity that creates this task
     */
    final MediaPlayerActivity mediaPlayerActivity;

    /**
     * @param mediaPlayerActivity
     *            MediaPlayerActivity that creates this task
     */
    MediaPlayerProgressTimerTask(MediaPlayerActivity mediaPlayerActivity) {
        this.mediaPlayerActivity = mediaPlayerActivity;
    }

    /**
     * Execute the timer task
     */
    @Override
    public final void run() {
        if (!mediaPlayerActivity.isSeeking
                && mediaPlayerActivity.seekBar != null
                && mediaPlayerActivity.mediaPlayer != null
                && mediaPlayerActivity.mediaPlayer.isPlaying()) {
            // 百分比 = 当前位置 / 总时间
            mediaPlayerActivity.seekBar
                    .setProgress((int) (mediaPlayerActivity.mediaPlayer
                            .getCurrentPosition() * (mediaPlayerActivity.seekBar
                            .getMax() * 1.0F / mediaPlayerActivity.mediaPlayer
                            .getDuration())));

            // update played time
            mediaPlayerActivity.runOnUiThread(new MediaPlayerTimeUpdater(this));
        }
    }

}
