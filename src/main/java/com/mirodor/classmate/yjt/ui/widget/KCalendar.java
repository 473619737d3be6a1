/*
 * Builds seven rows of TextViews once, a header row and 42 day cells, and draw() then refills the
 * cells for the month held in the month calendar, which stays on day one. nextMonth and prevMonth
 * move that calendar, redraw and notify the month listener; selectDate and clearSelection only
 * change which date string is highlighted. A tap passes the cell's tag to the date listener
 * without changing the selection itself.
 */
package com.mirodor.classmate.yjt.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month of day cells (a week-day header and 6 weeks from Sunday); days of the adjacent months are grey.
 * Each cell carries its day "yyyy-MM-dd" as tag and hands it to the OnDateSelectListener when tapped.
 */
public class KCalendar extends LinearLayout {
    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }

    public interface OnMonthChangeListener {
        void onMonthChanged(int year, int month);
    }

    /**
     * Set to day one in the constructor, so adding months to it never clamps the day, since every
     * month has a first.
     */
    private final Calendar month = Calendar.getInstance();
    private final TextView[] cells = new TextView[42];
    private String selected;
    private OnDateSelectListener dateListener;
    private OnMonthChangeListener monthListener;

    public KCalendar(Context context) {
        this(context, null);
    }

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);
        // i runs from -7 to 41; a new row starts at each multiple of 7 (-7 included), giving the
        // header row plus six week rows.
        for (int i = -7; i < cells.length; i++) {
            if (i % 7 == 0) {
                addView(new LinearLayout(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 12, 0, 12);
            ((LinearLayout) getChildAt(getChildCount() - 1)).addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (i < 0) {
                // The header letter for column i+7, from 0 for Sunday to 6.
                cell.setText(String.valueOf("日一二三四五六".charAt(i + 7)));
            } else {
                cells[i] = cell;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dateListener != null) {
                            dateListener.onDateSelected((String) v.getTag());
                        }
                    }
                });
            }
        }
        draw();
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public int getCurrentYear() {
        return month.get(Calendar.YEAR);
    }

    /** The shown month, 1 to 12. */
    public int getCurrentMonth() {
        // Calendar.MONTH is zero-based, so January reads as 1.
        return month.get(Calendar.MONTH) + 1;
    }

    public void nextMonth() {
        flip(1);
    }

    public void prevMonth() {
        flip(-1);
    }

    public void clearSelection() {
        selected = null;
        draw();
    }

    public void selectDate(String date) {
        selected = date;
        draw();
    }

    private void flip(int months) {
        month.add(Calendar.MONTH, months);
        draw();
        if (monthListener != null) {
            monthListener.onMonthChanged(getCurrentYear(), getCurrentMonth());
        }
    }

    private void draw() {
        Calendar day = (Calendar) month.clone();
        // Steps back to the Sunday on or before the first: if the first is a Wednesday
        // (DAY_OF_WEEK 4), it adds 1 - 4 = -3 days; a first that falls on a Sunday stays put.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        // Locale.US keeps the digits ASCII, so the tags compare equal to dates passed to
        // selectDate in the same pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (TextView cell : cells) {
            String date = format.format(day.getTime());
            cell.setTag(date);
            cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            cell.setTextColor(day.get(Calendar.MONTH) == month.get(Calendar.MONTH) ? Color.BLACK : Color.LTGRAY);
            cell.setBackgroundColor(date.equals(selected) ? 0xFF7CB342 : Color.TRANSPARENT);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
