/*
 * Handles a day tap in the calendar dialog. A tap on a day shown from the neighbouring month only
 * turns the calendar to that month. A tap in the current month replaces the selection and stores
 * the date string in dialog.selectedDate.
 */
package com.mirodor.classmate.yjt.ui;

import com.mirodor.classmate.yjt.ui.widget.KCalendar;

final class CalendarDateSelectListener implements KCalendar.OnDateSelectListener
{
	final DaoYuanActivity.CalendarDialog dialog;
	private final KCalendar calendar;
	
	CalendarDateSelectListener(DaoYuanActivity.CalendarDialog dialog,KCalendar calendar) {
		this.dialog = dialog;
		this.calendar = calendar;
	}

	@Override
	public final void onDateSelected(String date) {// 点击某个日期
		// Reads the month between the first and last '-', so a middle part of "03" gives 3.
		int clickedMonth = Integer.parseInt(date.substring(date.indexOf("-") + 1,date.lastIndexOf("-")));
		// A difference of 1, or -11 across the year boundary (current 1, clicked 12), means the
		// previous month.
		if (calendar.getCurrentMonth() - clickedMonth == 1 || calendar.getCurrentMonth() - clickedMonth == -11) {
			calendar.prevMonth();
		} else if (clickedMonth - calendar.getCurrentMonth() == 1 || clickedMonth - calendar.getCurrentMonth() == -11) {
			calendar.nextMonth();
		} else {
			// The selection is cleared first, so at most one day stays highlighted.
			calendar.clearSelection();
			calendar.selectDate(date);
			dialog.selectedDate = date;
		}
	}

}
