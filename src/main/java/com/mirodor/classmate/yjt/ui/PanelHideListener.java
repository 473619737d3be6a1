/*
 * Hides the extra-options panel when clicked and does nothing if the panel is already hidden or
 * invisible.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class PanelHideListener implements View.OnClickListener {
    final AnswerActivity activity;
    
    PanelHideListener(AnswerActivity answerActivity) {
      activity = answerActivity;
    }
    
    public final void onClick(View view) {
      if (activity.moreChooseLayout.getVisibility() == View.VISIBLE)
        activity.moreChooseLayout.setVisibility(View.GONE);
      
    }
  }
