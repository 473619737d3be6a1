/*
 * Resizes the video surface of a VideoPlayActivity when the player reports the video's size: full
 * screen width, with the height scaled to keep the video's aspect ratio.
 */
package com.mirodor.classmate.yjt.ui;

import android.media.MediaPlayer;
import android.view.ViewGroup;

/** Gives the surface the video's proportions at the screen's width. */
final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final VideoPlayActivity activity;

    VideoSizeListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams lp = activity.surfaceView.getLayoutParams();
            lp.width = activity.getResources().getDisplayMetrics().widthPixels;
            // Integer math: a 1280x720 video on a 480-pixel-wide screen gives 480*720/1280 = 270.
            lp.height = lp.width * height / width;
            activity.surfaceView.setLayoutParams(lp);
        }
    }
}
