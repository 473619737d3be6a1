/*
 * Plays the "path" extra in a VideoView controlled by the platform MediaController. The activity
 * finishes at once when the path is empty. The loading bar is shown at start, and the prepared,
 * error and completion callbacks go to listener classes that receive this activity. savedPosition
 * carries the playback position across pause and resume, and across recreation through the
 * saved-state bundle.
 */
package com.mirodor.classmate.yjt.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.mirodor.classmate.yjt.R;

/**
 * 视频播放器（系统自带）
 */
public class VideoPlayerActivity extends Activity {
    private MediaController mediaController;//系统自带媒体播放组件
    private String videoPath;// 视频路径
    private Uri videoUri;// 视频Uri
    /**
     * -1 means nothing to restore. Any value of 0 or more is sought to in onResume and then set
     * back to -1.
     */
    private int savedPosition = -1; // 用来记录播放到何处
    VideoView videoView;
    ProgressBar loadingBar; // loading进度框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("onCreate");
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the value that onSaveInstanceState below stored under "mPositionWhenPaused".
            savedPosition = savedInstanceState.getInt("mPositionWhenPaused");
        } else {
            savedPosition = -1;
        }

        setContentView(R.layout.activity_video_player);

        // 第一步：获取页面传递过来的视频地址
        videoPath = getIntent().getStringExtra("path");

        if (TextUtils.isEmpty(videoPath)) {
            Toast.makeText(this, "打开失败", Toast.LENGTH_SHORT).show();
            // The return stops setup and leaves videoView null. onPause, onResume and onDestroy
            // all check for null before using it.
            finish();
            return;
        }

        // 第二步：获取界面上的VideoView组件
        videoView = (VideoView) findViewById(R.id.vv_video);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        loadingBar.setVisibility(View.VISIBLE);
        // 第四步：设置准备回调
        videoView.setOnPreparedListener(new PreparedListener(this));
        // 设置播放错误回调
        videoView.setOnErrorListener(new ErrorListener(this));
        // 设置播放完毕的回调函数
        videoView.setOnCompletionListener(new VideoCompletionListener(this));

        // 第三步：给VideoView提供控制器
        mediaController = new MediaController(this);// 创建控制器
        videoUri = Uri.parse(videoPath);//把字符串转换成Uri对象
        videoView.setVideoURI(videoUri);//给VideoView设置视频播放地址
        videoView.setMediaController(mediaController);//设置videoView控制器
        mediaController.setMediaPlayer(videoView); //设置控制器来控制进度条和播放位置
        videoView.requestFocus(); // 获取焦点
    }

    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.ll_back://返回按钮
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        System.out.println("onDestroy");
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    @Override
    protected void onPause() {
        System.out.println("onPause");
        super.onPause();
        getWindow().getDecorView().setKeepScreenOn(false);

        if (videoView != null) {
            // Example: pausing at 30000 ms stores 30000. The next onResume seeks there and resets
            // the value to -1.
            savedPosition = videoView.getCurrentPosition();
            System.out.println("onPause,mPositionWhenPaused:" + savedPosition);
            videoView.pause();
        }

    }

    @Override
    protected void onResume() {
        System.out.println("onResume");
        super.onResume();
        getWindow().getDecorView().setKeepScreenOn(true);

        if (videoView != null) {
            if (savedPosition >= 0) {
                videoView.seekTo(savedPosition);
                savedPosition = -1; // return to the default
            }
            videoView.resume();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("onSaveInstanceState");
        // Stores whatever savedPosition holds at this moment: the pause position if the activity
        // has not resumed since, or -1 once onResume has used it.
        outState.putInt("mPositionWhenPaused", savedPosition);
        super.onSaveInstanceState(outState);
    }
}
