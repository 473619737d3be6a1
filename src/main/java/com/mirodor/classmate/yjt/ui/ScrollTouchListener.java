/*
 * Returning false leaves every event to the touched view's own handling, while the flag on
 * chatListView is set again on any action other than ACTION_UP, such as ACTION_MOVE.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {
	final AnswerActivity activity;
	
    ScrollTouchListener(AnswerActivity answerActivity){
    		this.activity=answerActivity;
    }
    
    public boolean onTouch(View view, MotionEvent event)
    {
      // keep the parent from intercepting until the finger is lifted
      if (event.getAction() == MotionEvent.ACTION_UP)
        activity.chatListView.requestDisallowInterceptTouchEvent(false);
      else
        activity.chatListView.requestDisallowInterceptTouchEvent(true);
      
      return false;
    }
 }
