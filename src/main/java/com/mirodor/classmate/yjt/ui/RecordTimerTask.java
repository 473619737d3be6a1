/*
 * Runs on the Timer's own thread and only posts code 10 to uiHandler, where AnswerHandler does the
 * countdown.
 */
package com.mirodor.classmate.yjt.ui;

import java.util.TimerTask;

final class RecordTimerTask extends TimerTask {
	final RecordLongClickListener owner;
    public void run() {
      owner.activity.uiHandler.sendEmptyMessage(10);
    }
    
    RecordTimerTask(RecordLongClickListener listener)
    {
      this.owner = listener;
    }
  }
