/*
 * Shows one class member's details from the "student" extra and lets the teacher edit and save
 * them, reset the password, or remove the member. onCreate starts BjxsLoadRunnable on a new
 * thread. The String fields hold the values the form is compared against, and showUserInfo copies
 * them into the views by index. save sends only the fields whose trimmed text differs. Reset and
 * remove ask first, then send their busy code and run their runnable on a new thread, with results
 * coming back as handler codes.
 */
package com.mirodor.classmate.yjt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.ClassInfo;
import com.mirodor.classmate.yjt.model.ClassUser;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.util.Calendar;
import java.util.HashMap;

/** A student's details: edited and saved, password reset, removal from the class. */
public class BjxsActivity extends Activity {
    /** The editable fields (saveUserInfo keys) and their views, in the same order. */
    private static final String[] KEYS = {"userName", "mainPhone", "birthDay", "fatherPhone", "motherPhone",
            "fFatherPhone", "fMotherPhone", "mFatherPhone", "mMotherPhone", "other"};
    /**
     * KEYS, FIELD_IDS and values() must keep the same length and order; index i links a server
     * key, its view and its current value.
     */
    private static final int[] FIELD_IDS = {R.id.et_user_name, R.id.et_main_phone, R.id.et_birthday, R.id.et_father_phone,
            R.id.et_mother_phone, R.id.et_f_father_phone, R.id.et_f_mother_phone, R.id.et_m_father_phone,
            R.id.et_m_mother_phone, R.id.et_other};

    final Handler handler = new BjxsHandler(this);
    /**
     * The date picker opens on this calendar's date, which is today unless it is changed
     * elsewhere.
     */
    final Calendar calendar = Calendar.getInstance();
    ClassUser student;
    ClassInfo classInfo;
    /**
     * Everything starts as "", so before the load arrives an empty field counts as unchanged and a
     * filled one as changed.
     */
    String userId = "";
    String userName = "";
    String thumbPortraitUrl = "";
    String mainPhone = "";
    String birthDay = "";
    String fatherPhone = "";
    String motherPhone = "";
    String fFatherPhone = "";
    String fMotherPhone = "";
    String mFatherPhone = "";
    String mMotherPhone = "";
    String other = "";
    EditText birthDayText;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bjxs);
        student = (ClassUser) getIntent().getSerializableExtra("student");
        classInfo = SessionManager.getInstance().getCurrentClass();
        progressDialog = new ProgressDialog(this);
        birthDayText = (EditText) findViewById(R.id.et_birthday);
        birthDayText.setOnClickListener(new BjxsClickListener(this));
        birthDayText.setOnFocusChangeListener(new BjxsFocusChangeListener(this));
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.btn_reset_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 18 and 21 are the busy codes sent only once the teacher confirms.
                confirm("确定重置该学生的密码吗？", 18, new BjxsResetPasswordRunnable(BjxsActivity.this));
            }
        });
        findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm("确定将该学生移出班级吗？", 21, new BjxsDeleteRunnable(BjxsActivity.this));
            }
        });
        new Thread(new BjxsLoadRunnable(this)).start();
    }

    /**
     * Builds a fresh array on each call, so it reflects the fields as they stand at that moment.
     */
    private String[] values() {
        return new String[] {userName, mainPhone, birthDay, fatherPhone, motherPhone, fFatherPhone, fMotherPhone,
                mFatherPhone, mMotherPhone, other};
    }

    void showUserInfo() {
        String[] values = values();
        for (int i = 0; i < KEYS.length; i++) {
            ((TextView) findViewById(FIELD_IDS[i])).setText(values[i]);
        }
    }

    /** Sends the changed fields; nothing changed or a bad phone number is told instead. */
    private void save() {
        String[] values = values();
        HashMap<String, String> changed = new HashMap<String, String>();
        for (int i = 0; i < KEYS.length; i++) {
            // Trimmed text is compared, so with a stored value of "" a field of spaces is not a
            // change.
            String text = ((TextView) findViewById(FIELD_IDS[i])).getText().toString().trim();
            if (!text.equals(values[i])) {
                // Only keys ending in "Phone" are checked, and empty text passes so a number can
                // be cleared; "123" in fatherPhone gives message 22 and nothing is sent, not even
                // other valid changes.
                if (KEYS[i].endsWith("Phone") && !text.isEmpty() && !text.matches("1\\d{10}")) {
                    handler.sendEmptyMessage(22);
                    return;
                }
                changed.put(KEYS[i], text);
            }
        }
        // No differences gives message 9 and starts no thread.
        if (changed.isEmpty()) {
            handler.sendEmptyMessage(9);
            return;
        }
        // Message 8 is queued before the thread starts, so it precedes the save's result.
        handler.sendEmptyMessage(8);
        new Thread(new BjxsSaveRunnable(this, changed)).start();
    }

    /**
     * busy and the runnable are final so the positive button's listener can use them; nothing is
     * sent or started unless "确定" is pressed.
     */
    private void confirm(String message, final int busy, final Runnable task) {
        new AlertDialog.Builder(this).setMessage(message).setNegativeButton("取消", new BjxsNoOpClickListener(this))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(busy);
                        new Thread(task).start();
                    }
                }).show();
    }

    void showDatePickerDialog() {
        // Month and day come from the calendar as Calendar gives them, with the month counted from
        // 0, as DatePickerDialog expects.
        new DatePickerDialog(this, new BjxsDateSetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    void showCustomProgress(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    void dismissCustomProgress() {
        progressDialog.dismiss();
    }

    void showCustomToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
