/*
 * Performs the same toggle as InputToggleListener: the text box and keyboard give way to the
 * recording layout or come back, keyboardButton and voiceModeButton swap visibility, and the
 * options panel is closed either way.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardToggleListener implements View.OnClickListener {
    final AnswerActivity activity;
  
    KeyboardToggleListener(AnswerActivity answerActivity) {
      this.activity = answerActivity;
    
    }
    
    public final void onClick(View view) {
      // switch between text input and voice recording
      if (this.activity.messageInput.getVisibility() == View.VISIBLE) {
        this.activity.messageInput.setVisibility(View.GONE);
        this.activity.recordingLayout.setVisibility(View.VISIBLE);
        this.activity.keyboardButton.setVisibility(View.GONE);
        this.activity.voiceModeButton.setVisibility(View.VISIBLE);
        // The keyboard is hidden through the focused view's window token, so getCurrentFocus()
        // must not be null here.
        this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity
          .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      } else {
        this.activity.messageInput.setVisibility(View.VISIBLE);
        this.activity.recordingLayout.setVisibility(View.GONE);
        this.activity.keyboardButton.setVisibility(View.VISIBLE);
        this.activity.voiceModeButton.setVisibility(View.GONE);
        // requestFocus comes first since showSoftInput only opens the keyboard for a focused view.
        this.activity.messageInput.requestFocus();
        this.activity.inputMethodManager.showSoftInput(
          this.activity.messageInput, 0);
      }
      if (this.activity.moreChooseLayout.getVisibility() == View.VISIBLE)
        this.activity.moreChooseLayout.setVisibility(View.GONE);
      
    }
  }
