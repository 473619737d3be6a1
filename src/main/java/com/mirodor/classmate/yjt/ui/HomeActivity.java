/*
 * Shows the current class's assignments from the local database and refreshes them from the server
 * on worker threads, which report back to HomeMessageHandler through numbered messages. userId and
 * classId are read from the session in onCreate, and every query and request below depends on
 * them. The shared assignments list is refilled by fetchAssignments and copied into the adapter
 * through setData. A row's download button fetches the assignment package on a worker thread. The
 * package's questions and attachments are then stored, so on its next bind the row shows an open
 * button.
 */
package com.mirodor.classmate.yjt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.common.ZipUtils;
import com.mirodor.classmate.yjt.exception.ApiException;
import com.mirodor.classmate.yjt.model.Assignment;
import com.mirodor.classmate.yjt.model.Attachment;
import com.mirodor.classmate.yjt.model.Question;
import com.mirodor.classmate.yjt.model.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The current class's assignments: pull to refresh, a row's button downloads the assignment package, a row
 * opens the correction screen, "布置作业" opens the web page that creates one.
 */
public class HomeActivity extends Activity implements View.OnClickListener {
    /**
     * Worker threads never touch views; they send message codes here, and HomeMessageHandler
     * updates the screen.
     */
    final Handler handler = new HomeMessageHandler(this);
    /**
     * The same list object is cleared and refilled by every fetchAssignments call, so callers
     * always get this one instance back.
     */
    final List assignments = new ArrayList();
    final AssignmentAdapter assignmentAdapter = new AssignmentAdapter();
    PullToRefreshListView listView;
    private TextView infoText;
    private String userId;
    private String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The session must already hold a current class, or getCurrentClass().getClassId() fails
        // here.
        userId = SessionManager.getInstance().getUserId();
        classId = SessionManager.getInstance().getCurrentClass().getClassId();
        infoText = (TextView) findViewById(R.id.ah_tv_info);
        listView = (PullToRefreshListView) findViewById(R.id.ah_lv_assignment);
        // Mode.BOTH lets a pull from the top or from the bottom reach HomePullRefreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new HomePullRefreshListener(this));
        listView.setOnPullEventListener(new HomeRefreshStateListener(this));
        listView.setOnItemClickListener(new TaskItemClickListener(this));
        listView.setAdapter(assignmentAdapter);
        // Shows the stored rows right away, before any server refresh has finished.
        assignmentAdapter.setData(fetchAssignments());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including the first one after onCreate.
        handler.sendEmptyMessage(11);
    }

    public void doBtnAction(View v) {
        if (v.getId() == R.id.ah_ll_back) {
            finish();
        } else if (v.getId() == R.id.ah_btn_create) {
            new Thread(new HomeActivityRefreshTask(this)).start();
        }
    }

    void refreshData() {
        new Thread(new HomeRefreshRunnable(this)).start();
    }

    /** Runs on a worker thread: the class's assignments from the server into the database, then message 10. */
    void refreshAssignments() {
        try {
            // If auto login fails, message 13 is sent and no list request is made.
            if (!TeacherService.autoLogin(this)) {
                handler.sendEmptyMessage(13);
                return;
            }
            List list = TeacherService.getAssignmentList(classId);
            // The server's list goes only into the database; the screen later reads it back
            // through fetchAssignments.
            MyApplication.getDataManager().saveAssignments(userId, classId, list);
            handler.sendEmptyMessage(10);
        } catch (ApiException e) {
            // Error codes map to messages: 10005 sends 12, 10003 or 10004 sends 13, and any other
            // code sends 1 with its code in the text, e.g. 10002 gives "获取作业失败(10002)".
            if (e.getErrorCode() == 10005) {
                handler.sendEmptyMessage(12);
            } else if (e.getErrorCode() == 10003 || e.getErrorCode() == 10004) {
                handler.sendEmptyMessage(13);
            } else {
                Message msg = handler.obtainMessage(1);
                msg.getData().putString("info", "获取作业失败(" + e.getErrorCode() + ")");
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any other failure, such as a network or parse error, sends message 2.
            handler.sendEmptyMessage(2);
        }
    }

    /** The stored assignments of the class, into the list the screen shows. */
    List fetchAssignments() {
        assignments.clear();
        // getAssignments returns the user's assignments for all classes; only rows whose class id
        // equals the current one are kept.
        for (Assignment a : MyApplication.getDataManager().getAssignments(userId)) {
            if (a.getClassId().equals(classId)) {
                assignments.add(a);
            }
        }
        return assignments;
    }

    void showInfo(String info) {
        infoText.setText(info);
        infoText.setVisibility(View.VISIBLE);
    }

    void showAssignmentList() {
        // Only hides the info text; the list view itself is never hidden.
        infoText.setVisibility(View.GONE);
    }

    void showLogoutDialog(String message) {
        // The dialog cannot be cancelled, so its button is the only way to leave it.
        new AlertDialog.Builder(this).setTitle("提示").setMessage(message).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the session token before this screen is replaced by the login
                        // screen.
                        SessionManager.getInstance().setTokenId(null);
                        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                        finish();
                    }
                }).show();
    }

    /** A row's download button: the assignment package, its progress shown in the row (message 5). */
    @Override
    public void onClick(View v) {
        // The tag holds the Assignment that getView set on the download button.
        final Assignment a = (Assignment) v.getTag();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each message forwarded to the screen carries "tag" = the assignment id, which
                // identifies its row.
                ProgressRelay relay = new ProgressRelay(handler, "tag", a.getAssignmentId());
                // State 3 with 0 percent marks the start, before any login or download.
                relay.send(3, 0, null);
                boolean ok;
                try {
                    // The && short-circuits: if autoLogin fails, nothing is downloaded. The token
                    // is read only after autoLogin has run.
                    ok = TeacherService.autoLogin(HomeActivity.this)
                            && loadAssignment(SessionManager.getInstance().getTokenId(), a, relay);
                } catch (Exception e) {
                    ok = false;
                }
                // The final state is 1 or 2 at 100 percent. "下载失败" is sent as info in both cases,
                // and the screen's handler decides whether to use it.
                relay.send(ok ? 1 : 2, 100, "下载失败");
            }
        }).start();
    }

    /**
     * Downloads the assignment package and unpacks it in the assignment's folder (question pages and attachments
     * under <asmId>/<qId>/), then stores its questions and attachments.
     */
    static boolean loadAssignment(String token, Assignment a, Handler progress) {
        // The json path below joins dir and the id with no separator, so dir must end in one.
        String dir = HttpUtils.getAssignmentDir(a.getUserId(), a.getAssignmentId(), a.getClassId());
        File zip = new File(dir, a.getAssignmentId() + ".zip");
        String url = "http://203.0.113.10:80/youjiao/mobile/TeacherAssignment.action?getAsmPackage=&tokenId=" + token
                + "&asmId=" + a.getAssignmentId();
        try {
            // Download progress goes through the relay; on false nothing is unpacked or stored.
            if (!HttpUtils.downloadFile(url, zip.getPath(), progress, 0)) {
                return false;
            }
            ZipUtils.unzip(zip, dir);
            // The zip is removed once unpacked, leaving only the extracted folder.
            zip.delete();
            // The JSON is expected as
            // {"questionList":[{"questionId":…,"attachmentList":[{"fileName":…,"mimeType":…}]}]}.
            // A missing key throws and is caught below as a failure.
            JSONArray list = new JSONObject(HttpUtils.readFile(dir + a.getAssignmentId() + "/assignment.json"))
                    .getJSONArray("questionList");
            List<Question> questions = new ArrayList<Question>();
            List<Attachment> attachments = new ArrayList<Attachment>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject q = list.getJSONObject(i);
                String qId = q.getString("questionId");
                questions.add(new Question(a.getUserId(), a.getAssignmentId(), qId));
                JSONArray files = q.getJSONArray("attachmentList");
                for (int j = 0; j < files.length(); j++) {
                    attachments.add(new Attachment(a.getUserId(), a.getAssignmentId(), qId,
                            files.getJSONObject(j).getString("fileName"), files.getJSONObject(j).getString("mimeType")));
                }
            }
            // Runs only after the whole JSON has been parsed, so a parse error stores nothing. Any
            // files already unpacked stay on disk.
            MyApplication.getDataManager().saveContents(a.getAssignmentId(), a.getUserId(), questions, attachments);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a failed unzip, returns false, which onClick turns into state
            // 2.
            return false;
        }
    }

    /** Loads more rows: the server sends the whole list, so this asks it again. */
    class LoadMoreTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the AsyncTask's background thread and reports through the handler like any
            // other refresh.
            refreshAssignments();
            return null;
        }
    }

    /**
     * Passes download progress (arg1 = percent) on to a screen's handler as message 5, with the row's key in its
     * data (arg1: 3 started, 0 progress, 1 done, 2 failed).
     */
    static final class ProgressRelay extends Handler {
        private final Handler target;
        private final String key;
        private final String value;

        ProgressRelay(Handler target, String key, String value) {
            // Bound to the main looper, so the relay can be built on a worker thread that has no
            // looper of its own.
            super(Looper.getMainLooper());
            this.target = target;
            this.key = key;
            this.value = value;
        }

        /** Message what = state, arg1 = percent, obj = info (downloadFile sends what 0). */
        @Override
        public void handleMessage(Message msg) {
            // The incoming what becomes arg1 of message 5. For example, downloadFile's (what 0,
            // arg1 42) arrives as message 5 with arg1 0 and mainProgress 42.
            Message out = target.obtainMessage(5, msg.what, 0);
            // A null obj simply stores a null info.
            out.getData().putString("info", (String) msg.obj);
            out.getData().putString(key, value);
            out.getData().putInt("mainProgress", msg.arg1);
            target.sendMessage(out);
        }

        /** Queued behind the progress already sent. */
        void send(int state, int percent, String info) {
            // State messages go through handleMessage just like downloadFile's progress messages.
            sendMessage(obtainMessage(state, percent, 0, info));
        }
    }

    /** Rows: name, publish time and counts, the download button or the progress ring. */
    final class AssignmentAdapter extends BaseAdapter {
        private List<Assignment> data = new ArrayList<Assignment>();

        void setData(List list) {
            // Copies the list so that later refills of the activity's list change no rows until
            // setData is called again.
            data = new ArrayList<Assignment>(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // A recycled row is reused, so every view state below is set again on each bind.
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.view_item_list_assignment, parent, false);
            }
            Assignment a = data.get(position);
            // Two tags are set: the plain tag holds the assignment id, and the tag keyed by
            // vila_tv_name holds the Assignment itself.
            row.setTag(a.getAssignmentId());
            row.setTag(R.id.vila_tv_name, a);
            ((TextView) row.findViewById(R.id.vila_tv_name)).setText(a.getName());
            ((TextView) row.findViewById(R.id.vila_tv_info)).setText("已提交 " + a.getSubmittedCount()
                    + "   已批改 " + a.getCorrectedCount());
            // Counts as downloaded once the database holds questions for this assignment and user,
            // which loadAssignment stores.
            boolean local = !MyApplication.getDataManager().getQuestions(a.getAssignmentId(), userId).isEmpty();
            // The progress ring is hidden on every bind.
            row.findViewById(R.id.vila_cp_download).setVisibility(View.GONE);
            // Downloaded rows show only the open button, others only the download button.
            row.findViewById(R.id.vila_ib_open).setVisibility(local ? View.VISIBLE : View.GONE);
            View download = row.findViewById(R.id.vila_ib_download);
            download.setVisibility(local ? View.GONE : View.VISIBLE);
            download.setTag(a);
            // The activity's onClick handles the tap and reads the Assignment from the button's
            // tag.
            download.setOnClickListener(HomeActivity.this);
            return row;
        }
    }
}
