/*
 * Collects a new student's fields and checks them on the UI thread. A valid entry is handed to
 * AddStuRunnable on a new thread. Every outcome, from input errors to progress and the server's
 * answer, is sent to the handler as a message code. resetAll, showCustomProgress and
 * showCustomToast are the dialog and toast helpers reachable from the handler.
 */
package com.mirodor.classmate.yjt.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.mirodor.classmate.yjt.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/** Adds a student (name and phone required) to the current class; the new password is shown. */
public class AddStuActivity extends Activity {
    /**
     * Both this activity and the worker thread send codes to this one handler.
     */
    final Handler handler = new AddStuHandler(this);
    private EditText nameText;
    private EditText phoneText;
    private EditText birthDayText;
    private EditText otherText;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_stu);
        nameText = (EditText) findViewById(R.id.et_add_name);
        phoneText = (EditText) findViewById(R.id.et_add_phone);
        birthDayText = (EditText) findViewById(R.id.et_add_birthday);
        otherText = (EditText) findViewById(R.id.et_add_other);
        progressDialog = new ProgressDialog(this);
        // Focus on the birthday field opens a date picker, so the date is chosen rather than
        // typed.
        birthDayText.setOnFocusChangeListener(new AddStuFocusListener(this));
        findViewById(R.id.btn_add).setOnClickListener(new AddStuButtonClickListener(this));
    }

    void addNew() {
        String name = nameText.getText().toString().trim();
        String phone = phoneText.getText().toString().trim();
        // Input is trimmed first, so a field of only spaces counts as empty and gives message 7.
        if (name.isEmpty() || phone.isEmpty()) {
            handler.sendEmptyMessage(7);
        } else if (!phone.matches("1\\d{10}")) {
            handler.sendEmptyMessage(8);
        } else {
            HashMap<String, String> info = new HashMap<String, String>();
            info.put("userName", name);
            info.put("mainPhone", phone);
            // The birthday is sent as written, untrimmed, and may be empty.
            info.put("birthDay", birthDayText.getText().toString());
            info.put("other", otherText.getText().toString().trim());
            // Message 6 is queued before the thread starts, so it always reaches the handler
            // before any result message.
            handler.sendEmptyMessage(6);
            new Thread(new AddStuRunnable(this, info)).start();
        }
    }

    /** The birthday field got focus: pick the day. */
    void onFieldFocused() {
        // The picker opens on today's date.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months run from 0, so month + 1 is needed; month 0 and day 5 become
                // "-01-05". Locale.US keeps the digits ASCII.
                birthDayText.setText(String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    void resetAll() {
        progressDialog.dismiss();
    }

    void showCustomProgress(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    void showCustomToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
