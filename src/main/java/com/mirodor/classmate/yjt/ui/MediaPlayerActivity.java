/*
 * Plays the audio file passed as extra "path", starting on its own once MediaPlayer has prepared
 * it. A Timer task runs every 500 ms for the seek bar and time text, and a seek bar listener uses
 * the shared fields. isPrepared guards the buttons, because start and pause are only valid after
 * preparation.
 */
package com.mirodor.classmate.yjt.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.classmate.yjt.R;

import java.io.File;
import java.util.Timer;

/**
 * Plays an audio file (extra "path") with play/pause, a seek bar and the time played.
 */
public class MediaPlayerActivity extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {
    MediaPlayer mediaPlayer;
    SeekBar seekBar;
    TextView timeText;
    /**
     * Shared with the seek bar listener and timer task, which read it while the bar is dragged.
     */
    boolean isSeeking;
    /**
     * Stays false until onPrepared, so taps before then do nothing.
     */
    boolean isPrepared;
    private Button playButton;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        String path = getIntent().getStringExtra("path");
        ((TextView) findViewById(R.id.amp_tv_name)).setText(new File(path).getName());
        playButton = (Button) findViewById(R.id.amp_btn_play);
        seekBar = (SeekBar) findViewById(R.id.amp_sb_progress);
        timeText = (TextView) findViewById(R.id.amp_tv_time);
        seekBar.setOnSeekBarChangeListener(new MediaPlayerSeekBarListener(this));
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(path);
            // Preparation runs asynchronously; onPrepared fires once the file can play.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure the screen closes before the timer is created, which is why onDestroy
            // checks the timer for null.
            Toast.makeText(this, R.string.open_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        timer = new Timer();
        // Fires at once and then every 500 ms until cancelled in onDestroy.
        timer.schedule(new MediaPlayerProgressTimerTask(this), 0, 500);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        // Calls the button action with the play button; since nothing is playing yet, it starts
        // playback.
        doBtnAction(playButton);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playButton.setText("播放");
        seekBar.setProgress(0);
    }

    public void doBtnAction(View v) {
        if (v.getId() == R.id.amp_ll_back) {
            finish();
        } else if (isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setText("播放");
        } else if (isPrepared) {
            mediaPlayer.start();
            playButton.setText("暂停");
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // The player is released last, after the timer that reads it has been cancelled.
        mediaPlayer.release();
        super.onDestroy();
    }
}
