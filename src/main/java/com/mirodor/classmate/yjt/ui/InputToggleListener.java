/*
 * Switches the answer bar between the text box with soft keyboard and the hold-to-talk recording
 * layout, swapping keyboardButton and voiceModeButton, and always closes the extra-options panel.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class InputToggleListener implements View.OnClickListener {
    final AnswerActivity activity;
    
    InputToggleListener(AnswerActivity answerActivity) {
      activity = answerActivity;
    }
    
    public final void onClick(View view) {
      // switch between text input and voice recording
      if (activity.messageInput.getVisibility() == View.VISIBLE) {
        activity.messageInput.setVisibility(View.GONE);
        activity.recordingLayout.setVisibility(View.VISIBLE);
        activity.keyboardButton.setVisibility(View.GONE);
        activity.voiceModeButton.setVisibility(View.VISIBLE);
        // hideSoftInputFromWindow takes the focused view's window token, so a view must hold focus
        // when this runs.
        activity.inputMethodManager.hideSoftInputFromWindow(activity
          .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      } else {
        activity.messageInput.setVisibility(View.VISIBLE);
        activity.recordingLayout.setVisibility(View.GONE);
        activity.keyboardButton.setVisibility(View.VISIBLE);
        activity.voiceModeButton.setVisibility(View.GONE);
        // Focus is requested first because showSoftInput only opens the keyboard for the focused
        // view.
        activity.messageInput.requestFocus();
        activity.inputMethodManager.showSoftInput(
          activity.messageInput, 0);
      }
      if (activity.moreChooseLayout.getVisibility() == View.VISIBLE)
        activity.moreChooseLayout.setVisibility(View.GONE);
      
    }
  }
