/*
 * Keeps the calendar dialog's title TextView in step with the month the KCalendar shows.
 */
package com.mirodor.classmate.yjt.ui;

import android.widget.TextView;

import com.mirodor.classmate.yjt.ui.widget.KCalendar;

final class CalendarMonthChangeListener implements KCalendar.OnMonthChangeListener
{
	final DaoYuanActivity.CalendarDialog dialog;
	private final TextView textView;
	
	CalendarMonthChangeListener(DaoYuanActivity.CalendarDialog dialog,TextView textView) {
		this.dialog = dialog;
		this.textView = textView;
	}

	@Override
	public final void onMonthChanged(int year, int month) {
		// Writes the year, then 年, then the month number without padding, then 月. For example,
		// month 5 is shown as 5月.
		textView.setText(new StringBuilder(String.valueOf(year)).append("年").append(month).append("月").toString());
	}

}
