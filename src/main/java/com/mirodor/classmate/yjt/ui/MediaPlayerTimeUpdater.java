package com.mirodor.classmate.yjt.ui;

import com.mirodor.classmate.yjt.common.HttpUtils;

/**
 * Updates the time of media played on screen
 */
final class MediaPlayerTimeUpdater implements Runnable {
    /**
     * MediaPlayerProgressTimerTask processing this task
     */
    final MediaPlayerProgressTimerTask timerTask;

    /**
     * @param timerTask
     *            MediaPlayerProgressTimerTask processing this task
     */
    MediaPlayerTimeUpdater(MediaPlayerProgressTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        timerTask.mediaPlayerActivity.timeText.setText(HttpUtils.formatTime("mm:ss",
                timerTask.mediaPlayerActivity.mediaPlayer.getCurrentPosition()));

    }

}
