package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class PanelToggleListener implements View.OnClickListener {
    final AnswerActivity activity;
    
    PanelToggleListener(AnswerActivity answerActivity) {
      activity = answerActivity;
    }
    
    /**
     * Visibility 0 is VISIBLE and 8 is GONE.
     */
    public final void onClick(View view) {
      if (activity.moreChooseLayout.getVisibility() == 0) {
        activity.moreChooseLayout.setVisibility(8);
      } else {
        activity.moreChooseLayout.setVisibility(0);
      }
      // The keyboard is hidden both when the panel opens and when it closes.
      activity.inputMethodManager.hideSoftInputFromWindow(
        activity.getCurrentFocus().getWindowToken(), 2);
    }
  }
