package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class KeyboardToggleListener implements View.OnClickListener {
    final AnswerActivity activity;
  
    KeyboardToggleListener(AnswerActivity answerActivity) {
      this.activity = answerActivity;
    
    }
    
    /**
     * Same body as InputToggleListener, so both buttons flip the input the same way. A change to
     * one must be made in both.
     */
    public final void onClick(View view) {
      // switch between text input and voice recording
      if (this.activity.messageInput.getVisibility() == 0) {
        this.activity.messageInput.setVisibility(8);
        this.activity.recordingLayout.setVisibility(0);
        this.activity.keyboardButton.setVisibility(8);
        this.activity.voiceModeButton.setVisibility(0);
        // Flag 2 is HIDE_NOT_ALWAYS.
        this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity
          .getCurrentFocus().getWindowToken(), 2);
      } else {
        this.activity.messageInput.setVisibility(0);
        this.activity.recordingLayout.setVisibility(8);
        this.activity.keyboardButton.setVisibility(0);
        this.activity.voiceModeButton.setVisibility(8);
        // Focus is requested first because the soft keyboard attaches to the focused view.
        this.activity.messageInput.requestFocus();
        this.activity.inputMethodManager.showSoftInput(
          this.activity.messageInput, 0);
      }
      // The more panel is closed whichever way the switch went.
      if (this.activity.moreChooseLayout.getVisibility() == 0)
        this.activity.moreChooseLayout.setVisibility(8);
      
    }
  }
