/*
 * Plays the file in the intent's "path" extra with a MediaPlayer drawn on a SurfaceView, driven by
 * play and pause buttons and a seek bar. Playback starts by itself once the surface is created.
 * While playing, a Timer runs PositionTimerTask every 10 ms. The size, completion and seek-bar
 * listeners receive this activity and share its package-private fields. The started flag decides
 * whether a play click resumes the prepared player or builds playback anew. onPause stops the
 * player and keeps its position for the next surfaceCreated.
 */
package com.mirodor.classmate.yjt.ui;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.mirodor.classmate.yjt.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

// 用SurfaceView + MediaPlayer实现视频播放
public class VideoPlayActivity extends Activity implements View.OnClickListener {
    SurfaceView surfaceView;
    MediaPlayer mediaPlayer; // 播放视频管理类
    /**
     * Position in milliseconds saved in onPause. 0 means start from the beginning, which also
     * covers a pause right at the start.
     */
    private int savedPosition; // 用来记录播放到何处
    private String videoPath;
    ImageView playButton; // 播放按钮
    ImageView pauseButton; // 暂停按钮

    SeekBar seekBar; // 拖动条

    private Timer positionTimer;
    private TimerTask positionTimerTask;

    boolean started = false;
    boolean seeking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPath = getIntent().getStringExtra("path");//视频路径
        setContentView(R.layout.activity_video_play);
        playButton = (ImageView) findViewById(R.id.avp_video_play);
        pauseButton = (ImageView) findViewById(R.id.avp_video_pause);
        seekBar = (SeekBar) findViewById(R.id.avp_video_seekbar);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        mediaPlayer = new MediaPlayer();

        // 显示控件
        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
        surfaceView.getHolder().setKeepScreenOn(true);// 屏幕常亮
        surfaceView.getHolder().addCallback(new SurfaceCallback());// 为SurfaceView的句柄添加一个回调函数
        mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this)); // 为MediaPlayer类添加一个OnCompletionListener类监听
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this)); // 为拖动条添加一个的监听类
    }

    // 开始播放
    private void startPlayback() throws IOException {
        // reset returns the player to the Idle state, the only state where setDataSource is
        // allowed. That makes this work both on first use and after onPause has stopped the
        // player. prepare is synchronous and blocks the calling thread until the file is ready.
        mediaPlayer.reset();// 重置为初始状态
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(videoPath);// 设置数据源
        mediaPlayer.setDisplay(surfaceView.getHolder())/* 指定SurfaceView来控制MediaPlayer显示 */;
        mediaPlayer.prepare();// 准备
        mediaPlayer.start();
        started = true;
    }

    /**
     * Both objects are dropped after cancel, because a cancelled Timer cannot schedule again and a
     * TimerTask cannot be scheduled twice.
     */
    final void stopTimers() {
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
        if (positionTimerTask != null) {
            positionTimerTask.cancel();
            positionTimerTask = null;
        }
    }

    private void startTimer() {
        // 如果已经存在TIMER的话就需要释放资源和停止
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }

        // 初始化TIMER，用来显示播放的时间和长度
        positionTimer = new Timer();
        if (positionTimerTask != null) {
            positionTimerTask.cancel();
            positionTimerTask = null;
        }
        positionTimerTask = new PositionTimerTask(this);
        // Delay 0 and period 10 ms: the task runs at once and then about 100 times a second, on
        // the Timer's own thread rather than the UI thread.
        positionTimer.schedule(positionTimerTask, 0, 10);
    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.avp_video_play:// 开始播放视频
                    playButton.setVisibility(View.INVISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);

                    // After a pause click, started stays true and the prepared player resumes in
                    // place. started is false only before playback was built or after onPause
                    // stopped the player, and then startPlayback prepares the file again.
                    if (started) {
                        mediaPlayer.start();
                    } else {
                        startPlayback();
                    }

                    startTimer();
                    break;
                case R.id.avp_video_pause: // 暂停播放视频
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.INVISIBLE);

                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    stopTimers();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // 如果mediaPlayer对象不为空，则释放对象
        if (mediaPlayer != null) {
            // release comes after the other calls, because the player cannot be used once
            // released.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            started = false;
            stopTimers();
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // started is true only after startPlayback succeeded, so getCurrentPosition and stop run
        // on a prepared player. Clearing started afterwards forces a fresh prepare next time.
        if (mediaPlayer != null && started) {
            // 记录当前播放位置
            savedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            started = false;
            stopTimers();
        }
        super.onPause();
    }

    private final class SurfaceCallback implements SurfaceHolder.Callback {
        // SurfaceView创建触发
        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            // When coming back after onPause, playback is rebuilt and moved to the saved spot; for
            // example, 12500 gives startPlayback then seekTo(12500). Clearing the value afterwards
            // makes a later surface creation start from the beginning.
            if (savedPosition > 0) { // 恢复播放(暂停后)
                try {
                    startPlayback();
                    mediaPlayer.seekTo(savedPosition);
                    savedPosition = 0;
                    // 重新生成计时器
                    startTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // On first creation, or with a saved position of 0, playback starts right away
                // without waiting for a play click.
                try {
                    startPlayback();
                    savedPosition = 0;
                    // 重新生成计时器
                    startTimer();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // SurfaceView中的数据改变触发方法
        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        // SurfaceView销毁时的触发
        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
        }
    }
}
