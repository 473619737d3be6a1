/*
 * Starts a voice recording on long press: it prepares the question folder and a new temp file,
 * shows the popup, creates a fresh recorder reporting to uiHandler, and schedules RecordTimerTask
 * so AnswerHandler gets a tick each second. isCancelled set true here is what RecordTouchListener
 * checks on finger lift to know a press started, and a start failure is posted as code 12 or 13
 * for AnswerHandler to clean up.
 */
package com.mirodor.classmate.yjt.ui;

import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mirodor.classmate.yjt.R;

import java.io.File;
import java.util.Timer;

final class RecordLongClickListener implements View.OnLongClickListener {
    final AnswerActivity activity;
    
    RecordLongClickListener(AnswerActivity answerActivity) {
      activity = answerActivity;
    }
    
    public final boolean onLongClick(View view) {
      System.out.println("长按。。。。。。。。。。。");
      activity.isCancelled = true;
      if (AnswerActivity.isSdcardMounted()) {
        activity.outputFile = new File(activity
          .getQuestionPath(activity.questionIndex));
        activity.outputFile.mkdirs();
        activity.showVoiceLevel(0);
        // recordStartTime feeds both the timeout countdown in AnswerHandler and the duration
        // checks in RecordTouchListener; isRecording false means this recording is not yet
        // handled.
        activity.recordStartTime = System.currentTimeMillis();
        activity.isRecording = false;
        activity.voiceButton.setText(activity
          .getString(R.string.normal_finish));
        view.setBackgroundResource(R.drawable.hold_to_talk_pressed);
        ViewGroup rootView = (ViewGroup) activity.findViewById(R.id.aa_chat_root);
        // The popup is centred over the chat root.
        activity.recordPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        try {
          if (activity.outputFile.isDirectory())
            activity.outputFile.mkdir();
      	  // The file name takes the sequence number just updated, so each recording of the
      	  // question gets its own .cmaud file.
      	  activity.updateNextSequence();
      	  activity.tempFile = new File(activity.outputFile, activity.nextSequence + ".cmaud");
        
        } catch (NullPointerException e) {
      	  e.printStackTrace();
      	  return true;
        }
        // Any recorder left from earlier is released before a new one replaces it.
        if (activity.mp3Recorder != null) {
      	  activity.mp3Recorder.b();
      	  activity.mp3Recorder = null;
        }
        activity.mp3Recorder = new com.czt.mp3recorder.b(activity.tempFile, activity.uiHandler);
        try {
      	  activity.mp3Recorder.a();
      	  activity.recordMsg.setVisibility(View.GONE);
      	  if (activity.timer != null) {
                activity.timer.cancel();
                activity.timer = null;
            }
            // ticks every second so the handler can check the remaining time
            activity.timer = new Timer();
            activity.timerTask = new RecordTimerTask(this);
      	  activity.timer.schedule(activity.timerTask, 1000, 1000);
      	  
      	  
        } catch (IllegalStateException e) {
      		Message message = new Message();
      		message.what = 12;
      		activity.uiHandler.sendMessage(message);
      	    e.printStackTrace();
        } catch (Exception e) {
      		Log.i("--9090--", "录音失败");
      		Message message = new Message();
      		message.what = 13;
      		activity.uiHandler.sendMessage(message);
      		e.printStackTrace();
        } 
      } else {
        Toast toast = Toast.makeText(activity,
          activity.getString(R.string.insert_sdcard), Toast.LENGTH_SHORT);
        // The toast sits 150 px above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.show();
      }
      
      // Returning true consumes the long press, so no ordinary click follows it.
      return true;
    }
  }
