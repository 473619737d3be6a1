/*
 * Turns the KCalendar given at construction one month back on each click. The stored dialog
 * reference is not read in onClick.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

import com.mirodor.classmate.yjt.ui.widget.KCalendar;

final class PrevMonthClickListener implements View.OnClickListener
{
	final DaoYuanActivity.CalendarDialog dialog;
	private final KCalendar calendar;
	
	PrevMonthClickListener(DaoYuanActivity.CalendarDialog dialog,KCalendar calendar) {
		this.dialog = dialog;
		this.calendar = calendar;
	}

	@Override
	public final void onClick(View v) {
		// The month wrap-around is left to KCalendar.
		calendar.prevMonth();
	}

}
