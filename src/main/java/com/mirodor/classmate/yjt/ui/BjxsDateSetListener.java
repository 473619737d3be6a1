/*
 * Stores the date picked in the dialog in the activity's shared calendar and shows it, formatted,
 * in birthDayText.
 */
package com.mirodor.classmate.yjt.ui;

import android.app.DatePickerDialog;
import android.text.format.DateFormat;
import android.widget.DatePicker;

final class BjxsDateSetListener implements DatePickerDialog.OnDateSetListener {
    final BjxsActivity activity;

    BjxsDateSetListener(BjxsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, as Calendar.set expects, so it passes through unchanged:
        // March arrives as 2.
        activity.calendar.set(year, monthOfYear, dayOfMonth);
        String newDate = DateFormat.format("yyy-MM-dd", activity.calendar).toString();
        activity.birthDayText.setText(newDate);
    }
}
