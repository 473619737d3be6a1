/*
 * Shows one day's attendance for the current class and lets a teacher set children's status.
 * Loading and status changes run on background threads and report through a Handler. The Handler
 * calls back into resetUi and updateAfterLoad, which share the records, count and selection
 * fields. A day is picked from a seven-day list or from a calendar dialog. Both routes update
 * selectedTime and then call refreshView. Whether the batch dialog or the single-record dialog is
 * open decides which status task runs.
 */
package com.mirodor.classmate.yjt.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.AttendRecord;
import com.mirodor.classmate.yjt.ui.adapter.AttendStatusAdapter;
import com.mirodor.classmate.yjt.ui.widget.KCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** 到园: the current class's attendance of a day; a child's status, or several children's at once. */
public class DaoYuanActivity extends Activity {
    /**
     * Milliseconds in one day, used to step back whole days from the current time.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Index 0 is the fallback for unknown status codes; indexes 1 to 3 match the server codes "1"
     * to "3".
     */
    private static final String[] STATUS_NAMES = {"未记录", "到园", "请假", "缺勤"};

    /**
     * Receives the messages that background tasks and changeStatus send, and updates the UI on the
     * main thread.
     */
    final Handler handler = new DaoYuanMessageHandler(this);
    /**
     * The children loaded for the chosen day; updateAfterLoad copies them into the batch adapter.
     */
    final List<AttendRecord> records = new ArrayList<AttendRecord>();
    /**
     * Children checked in the batch dialog; resetUi clears it after every status result.
     */
    final List<AttendRecord> selectedList = new ArrayList<AttendRecord>();
    /** The last 7 days, today first (day list under the date). */
    final List<String> items = new ArrayList<String>();
    long selectedTime = System.currentTimeMillis();
    /** The last day loaded: shown again when the server refuses a day. */
    long previousTime = selectedTime;
    /**
     * The counts are kept as strings and are only concatenated into the summary line.
     */
    String attendedCount;
    String totalCount;
    String askOffCount;
    /**
     * Set while a load or status change is in flight and cleared in resetUi.
     */
    boolean processing;
    AttendRecord selectedRecord;
    RecordAdapter recordAdapter;
    AttendStatusAdapter batchAdapter;
    PullToRefreshListView pullRefreshView;
    Button selectAllBtn;
    Dialog recordDialog;
    /** The batch dialog. */
    Dialog batchDialog;
    private Dialog dayDialog;
    private ProgressDialog busyDialog;
    private TextView dayText;
    private TextView countText;

    static String formatDay(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dao_yuan);
        dayText = (TextView) findViewById(R.id.tv_day);
        countText = (TextView) findViewById(R.id.tv_counts);
        pullRefreshView = (PullToRefreshListView) findViewById(R.id.lv_records);
        pullRefreshView.setOnRefreshListener(new PullDownRefreshListener(this));
        recordAdapter = new RecordAdapter(this);
        pullRefreshView.setAdapter(recordAdapter);
        pullRefreshView.setOnItemClickListener(new RecordItemClickListener(this));
        busyDialog = new ProgressDialog(this);
        // Both dialogs use the same three status button ids, so they share listeners; changeStatus
        // tells them apart by checking which dialog is showing.
        recordDialog = statusDialog(R.layout.dialog_attend_status, "设置到园状态");
        batchDialog = statusDialog(R.layout.dialog_attend_batch, "批量设置");
        batchAdapter = new AttendStatusAdapter(this);
        ListView checkList = (ListView) batchDialog.findViewById(R.id.lv_batch);
        checkList.setAdapter(batchAdapter);
        checkList.setOnItemClickListener(new CheckItemClickListener(this));
        selectAllBtn = (Button) batchDialog.findViewById(R.id.btn_choose_all);
        selectAllBtn.setOnClickListener(new SelectAllClickListener(this));
        batchDialog.findViewById(R.id.btn_close).setOnClickListener(new DismissDialogClickListener(this));
        // Index 0 is today and index 6 is six days ago; selectItem relies on this order to turn a
        // position back into a time.
        for (int i = 0; i < 7; i++) {
            items.add(formatDay(selectedTime - i * DAY));
        }
        ListView dayList = new ListView(this);
        dayList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        dayList.setOnItemClickListener(new DayItemClickListener(this));
        dayDialog = new Dialog(this);
        dayDialog.setTitle("选择日期");
        dayDialog.setContentView(dayList);
        dayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayDialog.show();
            }
        });
        findViewById(R.id.btn_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CalendarDialog(DaoYuanActivity.this).show();
            }
        });
        findViewById(R.id.btn_batch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchDialog.show();
            }
        });
        // Loads today's data as soon as the screen opens.
        refreshView();
    }

    /**
     * The given layout must contain btn_status_1 to btn_status_3, or findViewById returns null and
     * setting the listener throws.
     */
    private Dialog statusDialog(int layout, String title) {
        Dialog dialog = new Dialog(this);
        dialog.setTitle(title);
        dialog.setContentView(layout);
        dialog.findViewById(R.id.btn_status_1).setOnClickListener(new StatusOneClickListener(this));
        dialog.findViewById(R.id.btn_status_2).setOnClickListener(new StatusTwoClickListener(this));
        dialog.findViewById(R.id.btn_status_3).setOnClickListener(new StatusThreeClickListener(this));
        return dialog;
    }

    /**
     * Fetching runs off the main thread; its result reaches the UI through the handler.
     */
    void loadData() {
        processing = true;
        new Thread(new AttendRecordsFetchTask(this)).start();
    }

    /** Shows the chosen day and loads it. */
    void refreshView() {
        dayText.setText(formatDay(selectedTime));
        loadData();
    }

    /** A day loaded: its counts, and its children in the batch dialog. */
    void updateAfterLoad() {
        // Records the day as accepted, so a later refused day can fall back to it.
        previousTime = selectedTime;
        countText.setText("到园 " + attendedCount + "    请假 " + askOffCount + "    共 " + totalCount);
        // Resets the batch dialog's list so it matches the newly loaded children.
        batchAdapter.setData(records);
    }

    /** After a status result or a refused day: dialogs closed, no child checked, the kept day shown. */
    void resetUi() {
        // Dismisses every dialog and clears the checked state, so the next action starts with
        // nothing selected.
        busyDialog.dismiss();
        recordDialog.dismiss();
        batchDialog.dismiss();
        selectedList.clear();
        batchAdapter.clearAll();
        selectAllBtn.setText(R.string.choose_all);
        dayText.setText(formatDay(selectedTime));
        // Stops the pull-to-refresh spinner whether the load was triggered by a pull or not.
        pullRefreshView.onRefreshComplete();
        processing = false;
    }

    void showBusy(String message) {
        busyDialog.setMessage(message);
        busyDialog.show();
    }

    /** Sets the status of the children checked in the batch dialog when it is open, else of the tapped child. */
    void changeStatus(String status) {
        // The batch dialog is checked first, because its status buttons share listeners with the
        // single-record dialog.
        boolean batch = batchDialog.isShowing();
        // The handler is told which mode started, as 17 for batch and 8 for single, before the
        // worker thread begins.
        handler.sendEmptyMessage(batch ? 17 : 8);
        new Thread(batch ? new SetBatchStatusTask(this, status) : new SetSingleStatusTask(this, status)).start();
    }

    void selectItem(String day) {
        // Converts a list position back to a time: the third entry, index 2, gives now minus two
        // days.
        selectedTime = System.currentTimeMillis() - items.indexOf(day) * DAY;
        dayDialog.dismiss();
        refreshView();
    }

    /** The day's children with their status. */
    static final class RecordAdapter extends ArrayAdapter<AttendRecord> {
        RecordAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_2);
        }

        /**
         * Replaces the contents instead of appending, so a reload shows no stale children.
         */
        void setData(List<AttendRecord> list) {
            clear();
            addAll(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is available.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            AttendRecord record = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(record.getUserName());
            ((TextView) convertView.findViewById(android.R.id.text2))
                    .setText(STATUS_NAMES[Arrays.asList("1", "2", "3").indexOf(record.getStatus()) + 1]);
            return convertView;
        }
    }

    /** Picks a day on a KCalendar; confirming loads it. */
    static final class CalendarDialog extends Dialog {
        final DaoYuanActivity activity;
        /**
         * Holds the date chosen on the calendar until confirmation.
         */
        String selectedDate;

        CalendarDialog(DaoYuanActivity activity) {
            super(activity);
            this.activity = activity;
            setTitle("选择日期");
            setContentView(R.layout.dialog_calendar);
            TextView title = (TextView) findViewById(R.id.tv_calendar_month);
            KCalendar calendar = (KCalendar) findViewById(R.id.calendar);
            CalendarMonthChangeListener monthListener = new CalendarMonthChangeListener(this, title);
            // Called once by hand so the month title is filled before the first month change
            // occurs.
            monthListener.onMonthChanged(calendar.getCurrentYear(), calendar.getCurrentMonth());
            calendar.setOnMonthChangeListener(monthListener);
            calendar.setOnDateSelectListener(new CalendarDateSelectListener(this, calendar));
            findViewById(R.id.btn_prev_month).setOnClickListener(new PrevMonthClickListener(this, calendar));
            // The previous-month and next-month buttons both move the same KCalendar instance.
            findViewById(R.id.btn_next_month).setOnClickListener(new NextMonthClickListener(this, calendar));
            findViewById(R.id.btn_calendar_ok).setOnClickListener(new ConfirmDateClickListener(this));
            findViewById(R.id.btn_calendar_cancel).setOnClickListener(new DismissClickListener(this));
        }
    }
}
