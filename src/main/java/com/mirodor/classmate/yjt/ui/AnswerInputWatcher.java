/*
 * Keeps the send and plus buttons in step with whether the message box is empty and passes typed
 * text through TextFilter.
 */
package com.mirodor.classmate.yjt.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mirodor.classmate.yjt.common.TextFilter;

final class AnswerInputWatcher implements TextWatcher {
    final AnswerActivity activity;
    
    AnswerInputWatcher(AnswerActivity answerActivity) {
      activity = answerActivity;
    }
    
    public final void afterTextChanged(Editable s) {}
    
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {}
    
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
      if (s.length() == 0) {
        activity.sendButton.setVisibility(View.GONE);
        activity.plusButton.setVisibility(View.VISIBLE);
      } else {
        activity.sendButton.setVisibility(View.VISIBLE);
        activity.plusButton.setVisibility(View.GONE);
        String content = activity.messageInput.getText().toString();
        String newContent = TextFilter.filter(content);
        // setText fires this watcher again, so it runs only when filtering changed the text; the
        // cursor goes back to the end because setText resets the selection.
        if (!content.equals(newContent)) {
          activity.messageInput.setText(newContent);
          activity.messageInput.setSelection(newContent.length());
        }
        
      }
      
    }
  }
