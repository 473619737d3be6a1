/*
 * Opens or closes the extra-options panel on each click, treating any state other than VISIBLE as
 * closed.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class PanelToggleListener implements View.OnClickListener {
    final AnswerActivity activity;
    
    PanelToggleListener(AnswerActivity answerActivity) {
      activity = answerActivity;
    }
    
    public final void onClick(View view) {
      if (activity.moreChooseLayout.getVisibility() == View.VISIBLE) {
        activity.moreChooseLayout.setVisibility(View.GONE);
      } else {
        activity.moreChooseLayout.setVisibility(View.VISIBLE);
      }
      // The soft keyboard is hidden in both directions, which needs a focused view for its window
      // token.
      activity.inputMethodManager.hideSoftInputFromWindow(
        activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
