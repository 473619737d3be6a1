/*
 * Handles numbered messages for AnswerActivity: submission progress and result (2, 3, 4), recorder
 * volume (6), the once-a-second recording tick (10) from RecordTimerTask, a lock flag (7, 8), and
 * recorder start failures (12, 13) posted by RecordLongClickListener. Its cases rewrite timer,
 * mp3Recorder, tempFile, isRecording and isCancelled, which RecordLongClickListener and
 * RecordTouchListener also use, so the timeout path must leave them as a finger lift would.
 * Unknown codes are ignored.
 */
package com.mirodor.classmate.yjt.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.ChatMessage;

import java.io.File;

final class AnswerHandler extends Handler {
    final AnswerActivity activity;
    
    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so ticks
     * posted from the Timer thread are handled there.
     */
    AnswerHandler(AnswerActivity answerActivity) {
      super();
      this.activity = answerActivity;
    }
    
    public final void handleMessage(Message msg) {
      switch (msg.what) {
      // The dialog is dismissed before finish() so it is not left on a closing activity; code 4
      // does the same with a failure toast.
      case 3:
    	  this.activity.dismissProgressDialog();
    	  Toast.makeText(this.activity, this.activity.getString(R.string.submit_succeed), Toast.LENGTH_SHORT).show();
        this.activity.finish();
        break;
      case 4:
    	  this.activity.dismissProgressDialog();
    	  Toast.makeText(this.activity, this.activity.getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
        this.activity.finish();
        break;
      case 2:
    	  this.activity.showProgressDialog();
        break;
      case 6:
        // volume level reported by the recorder, capped at 9 (the loudest of the ten icons)
        int volumeSize = msg.arg1 / 10;
        // Integer division gives the icon index: arg1 57 gives 5, while arg1 150 gives 15 and is
        // capped to 9.
        if (volumeSize > 9) {
          volumeSize = 9;
        }
        
        activity.showVoiceLevel(volumeSize);
        break;
      case 10:
    	  // timer tick while recording: show the remaining time and stop once it runs out
    	  long record_time = System.currentTimeMillis();
    	  
    	  long time;
    	  
        // With recordTimeoutMillis 60000 and a start 56500 ms ago, time is 3500.
        time = activity.recordTimeoutMillis - (record_time - activity.recordStartTime);
        
        Log.d("--88", time+"");
        
        // Below five seconds the countdown shows whole seconds, so 3500 ms displays 3.
        if(time < 5000){
        	activity.recordMsg.setText("还剩" + time/1000 + "秒");
        	activity.recordMsg.setVisibility(View.VISIBLE);
        }
        
        // On timeout the recording ends here instead of on finger lift; the timer is cancelled
        // first so no more ticks arrive, and isRecording true later tells RecordTouchListener the
        // answer is already saved.
        if(time < 0 ){
    	  if (activity.timer != null) {
              activity.timer.cancel();
              activity.timer = null;
            }
          activity.isRecording = true;
          activity.recordEndTime = System.currentTimeMillis();
          if (activity.mp3Recorder != null) {
              activity.mp3Recorder.b();
              activity.mp3Recorder = null;
              // The content is the question directory, a separator and the temp file name, the
              // same form RecordTouchListener stores.
              ChatMessage voiceAnswer = activity.createAnswer("3");
              voiceAnswer.setContent(new StringBuilder(
                String.valueOf(activity.currentQuestion.getDirectory())).append(File.separator)
                .append(activity.tempFile.getName()).toString());
              activity.answerList.add(voiceAnswer);
              activity.saveAnswers();
              activity.chatAdapter.updateData(activity.answerList, activity.assignmentId, activity.questionId,
                activity.studentId, activity.classId, activity.mode);
            }

            activity.voiceButton.setText(activity.getString(R.string.press_talk));
            activity.recordingLayout.setBackgroundResource(R.drawable.hold_to_talk_normal);
            if (activity.recordPopup != null) {
              activity.recordPopup.dismiss();
            }
            activity.isCancelled = false;
          }
	        break;
      case 7:
        activity.isLocked = true;
        break;
      case 8:
        activity.isLocked = false;
        break;
      case 12 :
    	  // recording could not start because the permission is denied
    	  if (activity.timer != null) {
              activity.timer.cancel();
              activity.timer = null;
            }
            if(activity.mp3Recorder != null){
            	activity.mp3Recorder.b();
            	activity.mp3Recorder = null;
            }
            if(activity.tempFile != null){
        		activity.tempFile.delete();
        		activity.tempFile = null;
        	}
        	Toast.makeText(activity, "录音权限被禁止，请打开录音权限！", Toast.LENGTH_SHORT).show(); 
        	break;
      case 13 :
    	  // recording failed for another reason
    	  if (activity.timer != null) {
              activity.timer.cancel();
              activity.timer = null;
            }
            if(activity.mp3Recorder != null){
            	activity.mp3Recorder.b();
            	activity.mp3Recorder = null;
            }
            if(activity.tempFile != null){
        		activity.tempFile.delete();
        		activity.tempFile = null;
        	}
        	Toast.makeText(activity, "录音失败", Toast.LENGTH_SHORT).show(); 
    	  break;
      default:
        break;
      }
      
    }
  }
