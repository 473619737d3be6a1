/*
 * Robolectric tests of the attendance screen, reached by logging in, choosing a class and tapping
 * the attendance entry on MainActivity. Each test changes per-day statuses in the server's state.
 * It then drives the screen through pull-to-refresh, the calendar dialog, a single row's status
 * dialog or the batch dialog, and waits for the rows and the counts line to follow. The assertions
 * tie status 1 to 到园, 2 to 请假 and 3 to 缺勤, with 未记录 where no record exists.
 */
package com.mirodor.classmate.yjt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirodor.classmate.yjt.ui.DaoYuanActivity;
import com.mirodor.classmate.yjt.ui.widget.KCalendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@Config(qualifiers = "w480dp-h800dp-mdpi") // the size png() draws: pull-to-refresh lists keep their layout
public class AttendanceTest extends AppTestBase {
    /**
     * Set by open() at the start of each test; list is the ListView inside the screen's
     * PullToRefreshListView.
     */
    private DaoYuanActivity activity;
    private ListView list;

    /** The day a number of months from today's month, on the given day of that month. */
    private static String day(int months, int dayOfMonth) {
        // When dayOfMonth is 0 or less, months is ignored and today is returned, so day(0, 0) is
        // today.
        Calendar c = Calendar.getInstance();
        if (dayOfMonth > 0) {
            // day(-1, 15) sets the 15th of this month, then steps back one month to the 15th of
            // last month; day(1, 1) gives the first of next month.
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            c.add(Calendar.MONTH, months);
        }
        // Locale.US keeps the digits ASCII, so the string can be compared with the tv_day label
        // and used to find calendar cells by tag.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private void open() throws Exception {
        loginAndChooseClass();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_attend).performClick();
        // The intent MainActivity tried to start is used to build DaoYuanActivity, so the new
        // activity gets whatever extras the tap put in.
        activity = Robolectric.buildActivity(DaoYuanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.lv_records)).getRefreshableView();
        // Rows come from the server after setup, so the test waits until all three children are
        // listed.
        waitFor(() -> list.getCount() == 3);
    }

    /** Name and status of a row of the day's list. */
    private String row(int position) {
        // A null convertView makes the adapter build a fresh row, apart from whatever the ListView
        // has laid out.
        android.view.View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(android.R.id.text1)).getText() + " "
                + ((TextView) v.findViewById(android.R.id.text2)).getText();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void setStatus(String day, String userId, String status) throws Exception {
        // Each call replaces the whole attendance value, so afterwards only this one class, day
        // and child carries a status.
        server.state.put("attendance", new JSONObject().put("c1", new JSONObject().put(day, new JSONObject().put(userId, status))));
    }

    @Test
    public void daysListAndPullToRefresh() throws Exception {
        open();
        assertEquals(day(0, 0), text(R.id.tv_day));
        // Before any record, no child is present or on leave, out of three children.
        assertEquals("到园 0    请假 0    共 3", text(R.id.tv_counts));
        assertEquals("李明 未记录", row(0));
        assertEquals(3, list.getCount());
        png(activity, "attendance");

        // Changing the server does not update the screen by itself; the pull below makes it
        // reload.
        setStatus(day(0, 0), "2001", "1");
        PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.lv_records);
        pull(ptr);
        // Waiting for isRefreshing to turn false as well makes sure the refresh has finished
        // before the counts are read.
        waitFor(() -> row(0).equals("李明 到园") && !ptr.isRefreshing());
        assertEquals("到园 1    请假 0    共 3", text(R.id.tv_counts));
    }

    @Test
    public void calendarPicksAnotherDay() throws Exception {
        open();
        String lastMonth = day(-1, 15);
        // Child 2002 is marked on leave that day, which shows as 张华 in row 1.
        setStatus(lastMonth, "2002", "2");
        activity.findViewById(R.id.btn_calendar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        KCalendar calendar = (KCalendar) dialog.findViewById(R.id.calendar);
        TextView title = (TextView) dialog.findViewById(R.id.tv_calendar_month);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        calendar.findViewWithTag(day(1, 1)).performClick(); // a grey day of next month flips to it
        // Calendar.MONTH counts from 0, hence the + 1: a MONTH of 2 must show as 3月.
        assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月", title.getText().toString());
        // Two steps back from next month land on last month, where the cell tagged lastMonth can
        // be found.
        dialog.findViewById(R.id.btn_prev_month).performClick();
        dialog.findViewById(R.id.btn_prev_month).performClick();
        calendar.findViewWithTag(lastMonth).performClick();
        dialog.findViewById(R.id.btn_calendar_ok).performClick();
        // The label and the row are both awaited because the picked day's records load from the
        // server.
        waitFor(() -> text(R.id.tv_day).equals(lastMonth) && row(1).equals("张华 请假"));
        assertEquals("到园 0    请假 1    共 3", text(R.id.tv_counts));
    }

    @Test
    public void futureDayIsRefused() throws Exception {
        open();
        activity.findViewById(R.id.btn_calendar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_next_month).performClick();
        // The 15th of next month always comes after today, so OK must be refused.
        dialog.findViewById(R.id.calendar).findViewWithTag(day(1, 15)).performClick();
        dialog.findViewById(R.id.btn_calendar_ok).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("不能选择晚于今天的日期", ShadowToast.getTextOfLatestToast());
        // The refused pick leaves the screen on today.
        assertEquals(day(0, 0), text(R.id.tv_day));

        // Pulling after the refusal shows that the refresh still loads today, not the refused day.
        setStatus(day(0, 0), "2003", "3");
        pull(activity.findViewById(R.id.lv_records));
        waitFor(() -> row(2).equals("赵丽 缺勤"));
    }

    @Test
    public void oneChildsStatus() throws Exception {
        open();
        // Tapping row 1 opens the status dialog for 张华; btn_status_2 sets 请假.
        list.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_status_2).performClick();
        waitFor(() -> row(1).equals("张华 请假"));
        assertEquals("到园 0    请假 1    共 3", text(R.id.tv_counts));
        // Only the tapped child changes; row 0 stays unrecorded.
        assertEquals("李明 未记录", row(0));
    }

    @Test
    public void severalOrAllChildrensStatus() throws Exception {
        open();
        activity.findViewById(R.id.btn_batch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_status_1).performClick();
        // With no child checked, choosing a status only shows the 请先选择 toast.
        waitFor(() -> "请先选择".equals(ShadowToast.getTextOfLatestToast()));

        // The steps below keep the dialog object from the first tap, so they rely on the batch
        // button showing that same dialog again.
        activity.findViewById(R.id.btn_batch).performClick();
        ListView checks = (ListView) dialog.findViewById(R.id.lv_batch);
        // Rows 0 and 2 are checked by passing each row's view; row 1 stays unchecked.
        checks.performItemClick(checks.getAdapter().getView(0, null, checks), 0, 0);
        checks.performItemClick(checks.getAdapter().getView(2, null, checks), 2, 2);
        dialog.findViewById(R.id.btn_status_3).performClick();
        waitFor(() -> row(0).equals("李明 缺勤") && row(2).equals("赵丽 缺勤"));
        assertEquals("张华 未记录", row(1));

        activity.findViewById(R.id.btn_batch).performClick();
        // btn_choose_all checks every child, so marking 到园 gives 3 of 3.
        dialog.findViewById(R.id.btn_choose_all).performClick();
        dialog.findViewById(R.id.btn_status_1).performClick();
        waitFor(() -> text(R.id.tv_counts).equals("到园 3    请假 0    共 3"));
    }
}
