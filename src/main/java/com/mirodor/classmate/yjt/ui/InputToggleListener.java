package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class InputToggleListener implements View.OnClickListener {
    final AnswerActivity activity;
    
    InputToggleListener(AnswerActivity answerActivity) {
      activity = answerActivity;
    }
    
    public final void onClick(View view) {
      // switch between text input and voice recording
      if (activity.messageInput.getVisibility() == 0) {
        activity.messageInput.setVisibility(8);
        activity.recordingLayout.setVisibility(0);
        activity.keyboardButton.setVisibility(8);
        activity.voiceModeButton.setVisibility(0);
        // Flag 2 is HIDE_NOT_ALWAYS.
        activity.inputMethodManager.hideSoftInputFromWindow(activity
          .getCurrentFocus().getWindowToken(), 2);
      } else {
        activity.messageInput.setVisibility(0);
        activity.recordingLayout.setVisibility(8);
        activity.keyboardButton.setVisibility(0);
        activity.voiceModeButton.setVisibility(8);
        // Focus is requested first because the soft keyboard attaches to the focused view.
        activity.messageInput.requestFocus();
        activity.inputMethodManager.showSoftInput(
          activity.messageInput, 0);
      }
      // The more panel is closed whichever way the switch went.
      if (activity.moreChooseLayout.getVisibility() == 0)
        activity.moreChooseLayout.setVisibility(8);
      
    }
  }
