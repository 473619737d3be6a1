/*
 * Starts the system camera for a photo answer, writing the picture to activity.cameraPath, unless
 * the click follows another too quickly or no external storage is mounted.
 */
package com.mirodor.classmate.yjt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.mirodor.classmate.yjt.common.HttpUtils;

import java.io.File;

final class CameraClickListener implements View.OnClickListener {
    final AnswerActivity activity;
    
    CameraClickListener(AnswerActivity answerActivity) {
      this.activity = answerActivity;
    }
    
    public final void onClick(View view) {
      if (!HttpUtils.isFastDoubleClick()) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
          Intent intent = new Intent();
          intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
          // With EXTRA_OUTPUT the full image goes to this file instead of a thumbnail in the
          // result, and request code 0 is what onActivityResult receives.
          intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.cameraPath)));
          intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
          activity.startActivityForResult(intent, 0);
        } else {
        	Toast.makeText(activity, "没有储存卡", Toast.LENGTH_LONG).show();
        }
      }
    }
  }
