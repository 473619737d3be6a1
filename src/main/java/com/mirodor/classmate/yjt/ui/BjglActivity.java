/*
 * Lists the current class's members by name in a pull-to-refresh list. Each load runs
 * LoadClassUsersTask on a new thread while a dialog shows, and dismissing that dialog ends the
 * pull-to-refresh animation. Besides the first load in onCreate, message 1 to the handler is sent
 * both on the student page's broadcast and on return from AddStuActivity. Tapping a member starts
 * BjglItemRunnable on its own thread, and requestStudentInfo opens BjxsActivity with that member.
 */
package com.mirodor.classmate.yjt.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.ClassInfo;
import com.mirodor.classmate.yjt.model.ClassUser;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.util.ArrayList;
import java.util.List;

/** 班级管理: the members of the current class; a member opens the student page, a button adds a student. */
public class BjglActivity extends Activity {
    final Handler handler = new BjglHandler(this);
    final List<ClassUser> classUsers = new ArrayList<ClassUser>();
    ClassInfo currentClass;
    UserAdapter adapter;
    ProgressDialog loadingDialog;
    boolean isLoading;
    PullToRefreshListView listView;
    /** The student page tells of a save or a removal: reload. */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.sendEmptyMessage(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bjgl);
        // The class is read once here; a later switch of the session's class is not picked up by
        // this screen.
        currentClass = SessionManager.getInstance().getCurrentClass();
        listView = (PullToRefreshListView) findViewById(R.id.lv_class_users);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("加载中...");
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() { // each load ends by dismissing it
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This also stops the spinner when the load was started by a pull, not only by
                // loadData's dialog.
                listView.onRefreshComplete();
            }
        });
        adapter = new UserAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new BjglRefreshListener(this));
        listView.setOnItemClickListener(new BjglItemClickListener(this));
        findViewById(R.id.btn_add_stu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is never checked: onActivityResult ignores both code and result,
                // so any return reloads, even a cancelled add.
                startActivityForResult(new Intent(BjglActivity.this, AddStuActivity.class), 0);
            }
        });
        // Only broadcasts with exactly this action reach the receiver.
        IntentFilter filter = new IntentFilter("com.mirodor.classmate.yjt.xsxqwebviewactivity");
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts out; older
        // versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        loadData();
    }

    /** Back from adding a student: reload. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; a receiver still registered when the activity
        // is destroyed is leaked.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    void loadData() {
        isLoading = true;
        // The dialog is shown before the thread starts, so the task's dismissal always follows a
        // show.
        loadingDialog.show();
        new Thread(new LoadClassUsersTask(this)).start();
    }

    void openStudent(ClassUser student) {
        new Thread(new BjglItemRunnable(this, student)).start();
    }

    void requestStudentInfo(ClassUser student) {
        // The member travels as a Serializable extra, read back with getSerializableExtra in
        // BjxsActivity.
        startActivity(new Intent(this, BjxsActivity.class).putExtra("student", student));
    }

    /** The members' names. */
    static final class UserAdapter extends ArrayAdapter<ClassUser> {
        UserAdapter(Context context) {
            // simple_list_item_1 is a single TextView, which the cast in getView relies on.
            super(context, android.R.layout.simple_list_item_1);
        }

        /**
         * Replaces the whole contents; with ArrayAdapter's default notify-on-change, both clear
         * and addAll refresh the list.
         */
        void setData(List<ClassUser> users) {
            clear();
            addAll(users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            // Without this the row would show ClassUser.toString() rather than the name.
            view.setText(getItem(position).getUserName());
            return view;
        }
    }
}
