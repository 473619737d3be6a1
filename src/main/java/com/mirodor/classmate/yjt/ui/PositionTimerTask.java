/*
 * A TimerTask that sets the seek bar from the player's position.
 */
package com.mirodor.classmate.yjt.ui;

import java.util.TimerTask;

/** Moves the bar along with the playing video. */
final class PositionTimerTask extends TimerTask {
    final VideoPlayActivity activity;

    PositionTimerTask(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skips updates while the bar is dragged or paused; a duration of 0 or less would make the
        // division below fail.
        if (!activity.seeking && activity.mediaPlayer.isPlaying() && activity.mediaPlayer.getDuration() > 0) {
            // Multiplies before dividing so integer math keeps the fraction. For example, 30000 ms
            // of 120000 with max 100 gives 3000000 / 120000 = 25.
            activity.seekBar.setProgress(activity.mediaPlayer.getCurrentPosition() * activity.seekBar.getMax()
                    / activity.mediaPlayer.getDuration());
        }
    }
}
