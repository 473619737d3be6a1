/*
 * Finishes or discards a voice recording when the finger lifts; every other action returns false
 * so the view's own handling, including long-press detection, goes on. On ACTION_UP it reads the
 * flags set by RecordLongClickListener and AnswerHandler, stops the tick timer, and keeps or
 * deletes the temp file depending on how long the press lasted.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.ChatMessage;

import java.io.File;

final class RecordTouchListener implements View.OnTouchListener {
    final AnswerActivity activity;
    
    RecordTouchListener(AnswerActivity answerActivity) {
      activity = answerActivity;
    }
    
    public final boolean onTouch(View view, MotionEvent event) {
      int action = event.getAction();
      switch (action) {
      case MotionEvent.ACTION_UP :
    	  // isCancelled false means no long press started a recording, so only the button look is
    	  // restored and false lets the view handle the touch as usual.
    	  if (!activity.isCancelled) {
              activity.voiceButton.setText(activity.getString(R.string.press_talk));
              view.setBackgroundResource(R.drawable.hold_to_talk_normal);
              if (activity.recordPopup != null) {
                activity.recordPopup.dismiss();
              }
              return false;
            }
            // isRecording true means AnswerHandler already ended and saved this recording on
            // timeout, so only the UI reset is left.
            if (activity.isRecording) {
 
              activity.voiceButton.setText(activity.getString(R.string.press_talk));
              view.setBackgroundResource(R.drawable.hold_to_talk_normal);
              if (activity.recordPopup != null) {
                activity.recordPopup.dismiss();
              }
              activity.isCancelled = false;
              return true;
            }
    	  if (activity.timer != null) {
              activity.timer.cancel();
              activity.timer = null;
            }
            // A null recorder, as left by AnswerHandler's failure codes 12 and 13, means there is
            // nothing to save.
            if (activity.mp3Recorder == null) {
              activity.voiceButton.setText(activity.getString(R.string.press_talk));
              view.setBackgroundResource(R.drawable.hold_to_talk_normal);
              if (activity.recordPopup != null) {
                activity.recordPopup.dismiss();
              }
              activity.isCancelled = false;
              activity.isRecording = true;
              return true;
            }
            activity.isRecording = true;
            activity.recordEndTime = System.currentTimeMillis();
            // too short recordings are discarded, the rest becomes a voice answer
            if (activity.recordEndTime - activity.recordStartTime < activity.longPressMillis
              && activity.recordEndTime - activity.recordStartTime > activity.shortPressMillis) {
              activity.tempFile.delete();
              Toast toast = Toast.makeText(activity,
                activity.getString(R.string.short_time), Toast.LENGTH_SHORT);
              toast.setGravity(Gravity.BOTTOM, 0, 150);
              toast.show();
              activity.mp3Recorder.b();
              activity.mp3Recorder = null;
            
            } else if (activity.recordEndTime - activity.recordStartTime <= activity.shortPressMillis) {
              activity.tempFile.delete();
              activity.mp3Recorder.b();
              activity.mp3Recorder = null;
		
            } else {
              activity.mp3Recorder.b();
              activity.mp3Recorder = null;
              // The content is the question directory plus the temp file name, the same form
              // AnswerHandler stores on timeout.
              ChatMessage voiceAnswer = activity.createAnswer("3");
              voiceAnswer.setContent(new StringBuilder(
                String.valueOf(activity.currentQuestion.getDirectory()))
                .append(File.separator)
                .append(activity.tempFile.getName()).toString());
              
              activity.answerList.add(voiceAnswer);
              activity.saveAnswers();
              activity.chatAdapter.updateData(activity.answerList,
                activity.assignmentId, activity.questionId,
                activity.studentId, activity.classId, activity.mode);
            
            }
            activity.voiceButton.setText(activity.getString(R.string.press_talk));
            view.setBackgroundResource(R.drawable.hold_to_talk_normal);
            if (activity.recordPopup != null) {
              activity.recordPopup.dismiss();
            }
            activity.isCancelled = false;
      	  break;
      }
      
      return false;
    }
  }
