/*
 * Confirms the calendar dialog. It turns the chosen date string into DaoYuanActivity.selectedTime,
 * sends code 1 to the activity's handler, and closes the dialog.
 */
package com.mirodor.classmate.yjt.ui;

import android.os.Message;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class ConfirmDateClickListener implements View.OnClickListener
{
	final DaoYuanActivity.CalendarDialog dialog;
	
	ConfirmDateClickListener(DaoYuanActivity.CalendarDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		if (dialog.selectedDate == null) {
			// No day was tapped, so the current moment is used.
			dialog.activity.selectedTime = System.currentTimeMillis();
		} else {
			Date selectDate = new Date();
			try {
				// The string must follow yyyy-MM-dd. If parsing fails, selectDate keeps its new
				// Date() value, so selectedTime becomes now and code 1 is still sent.
				selectDate = formatter.parse(dialog.selectedDate);
			} catch (ParseException e) {
				dialog.dismiss();
				e.printStackTrace();
			}
			dialog.activity.selectedTime = selectDate.getTime();
		}
		Message msg = new Message();
		msg.what = 1;
		dialog.activity.handler.sendMessage(msg);
		dialog.dismiss();
	}
}
