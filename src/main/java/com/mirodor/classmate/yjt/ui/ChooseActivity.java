/*
 * Runs the teacher's correcting workflow for one assignment in one class. onCreate loads the
 * stored assignment: if its questions are already on the device it sends message 99, otherwise 88
 * and a login check on a thread. State lives in the local database. reloadAssignment stores the
 * server's per-student statuses, getStatusType turns them plus the local answer status into a
 * type, and updateReceivingState sorts students into the download, send-back and batch-correct
 * lists that feed the buttons and the three choice dialogs. DownloadTask, UploadTask and
 * CorrectTask each handle one student and report through handler codes, while the count fields and
 * the running flags follow a batch until its count reaches zero.
 */
package com.mirodor.classmate.yjt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.common.ZipUtils;
import com.mirodor.classmate.yjt.db.AppDatabase;
import com.mirodor.classmate.yjt.model.AnswerStatus;
import com.mirodor.classmate.yjt.model.Assignment;
import com.mirodor.classmate.yjt.model.ChatMessage;
import com.mirodor.classmate.yjt.model.NameMapping;
import com.mirodor.classmate.yjt.model.Question;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.model.Student;
import com.mirodor.classmate.yjt.model.StudentAnswer;
import com.mirodor.classmate.yjt.ui.chat.AttachmentAdapter;
import com.mirodor.classmate.yjt.ui.chat.CorrectChoiceAdapter;
import com.mirodor.classmate.yjt.ui.chat.DownloadChoiceAdapter;
import com.mirodor.classmate.yjt.ui.chat.StudentChoiceAdapter;
import com.mirodor.classmate.yjt.ui.chat.UploadChoiceAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Correcting one assignment: the class's students with their states; download their work, send the corrections
 * back, correct several at once, delete the assignment, open its attachments; a student opens AnswerActivity.
 */
public class ChooseActivity extends Activity {
    /**
     * Each request appends an action query to this base, as in "?getAsmStuList=".
     */
    private static final String URL = "http://203.0.113.10:80/youjiao/mobile/TeacherAssignment.action";
    /** Grid state texts by status type: 0 to download, 1 corrected here, 2 to correct, 3 sent back, 4 done, 5 not submitted. */
    private static final String[] STATES = {"待下载", "待发回", "待批改", "已批改", "已完成", "未提交"};

    /**
     * Worker threads and AsyncTasks never touch views; they send codes here instead.
     */
    final Handler handler = new ChooseMessageHandler(this);
    SessionManager user;
    String assignmentId;
    String classId;
    Assignment assignment;
    /**
     * Null when the assignment is not stored on the device; initFields copies it into assignment,
     * which setTitleText and reloadAssignment then dereference.
     */
    Assignment offlineAssignment;
    List gridStudents = new ArrayList();
    GridAdapter gridAdapter;
    PullToRefreshGridView pullRefreshGrid;
    Button newComeBtn;
    Button waitUploadBtn;
    Button correctManyBtn;
    TextView progressInfoView;
    boolean loaded;
    boolean refreshOnResume;
    /**
     * Set by resetDownloadState and cleared only when updateDownloadButtonText sees downloadCount
     * at zero or below; the upload and correct flags work the same way with their counts.
     */
    boolean downloadRunning;
    boolean uploadRunning;
    boolean correcting;
    /**
     * Tasks still to finish in the current batch; updateDownloadButtonText shows it and ends the
     * batch at zero or below.
     */
    int downloadCount;
    int uploadCount;
    int correctCount;
    int selectedRow;
    String downloadingInfo;
    String submittingInfo;
    String correctingInfo;
    String currentStudentId;
    String firstQuestionId;
    Dialog downloadChoiceDialog;
    Dialog uploadChoiceDialog;
    Dialog correctDialog;
    TextView downloadChooseAllBtn;
    TextView uploadChooseAllBtn;
    TextView correctChooseAllBtn;
    DownloadChoiceAdapter downloadAdapter;
    UploadChoiceAdapter uploadAdapter;
    CorrectChoiceAdapter correctAdapter;
    /**
     * Selections are cleared each time their dialog opens, in showChoice.
     */
    final List downloadSelected = new ArrayList();
    final List uploadSelected = new ArrayList();
    final List correctSelected = new ArrayList();
    EditText feedbackEdit;
    RatingBar scoreBar;
    final List attachments = new ArrayList();
    /**
     * Rebuilt only by updateReceivingState; a dialog's adapter is made from its list each time the
     * dialog opens.
     */
    private final List<Student> downloadList = new ArrayList<Student>();
    private final List<Student> uploadList = new ArrayList<Student>();
    private final List<Student> correctList = new ArrayList<Student>();
    private String userId;
    private String submittedCount;
    private String correctedCount;
    private TextView titleText;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        user = SessionManager.getInstance();
        userId = user.getUserId();
        assignmentId = getIntent().getStringExtra("assignmentId");
        classId = getIntent().getStringExtra("classId");
        offlineAssignment = MyApplication.getDataManager().getAssignment(assignmentId, userId, classId);
        // Stored questions mean the package is already on the device, so no download is needed
        // before showing it.
        if (!MyApplication.getDataManager().getQuestions(assignmentId, userId).isEmpty()) {
            handler.sendEmptyMessage(99);
        } else {
            handler.sendEmptyMessage(88);
            new Thread(new LoginCheckRunnable(this)).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload is done on resume only when refreshOnResume has been set.
        if (refreshOnResume) {
            refreshData();
        }
    }

    /** Downloads and stores the assignment package (the list's download), on a worker thread. */
    boolean loadOfflineAssignment(String token, Assignment a) {
        // && skips the download for a null assignment and returns false.
        return a != null && HomeActivity.loadAssignment(token, a, null);
    }

    void initFields() {
        assignment = offlineAssignment;
        // These strings from the intent show in the title until updateReceivingState computes
        // fresh counts.
        submittedCount = getIntent().getStringExtra("submittedCount");
        correctedCount = getIntent().getStringExtra("correctedCount");
        downloadingInfo = "正在下载学生作业";
        submittingInfo = getString(R.string.submitting_info);
        correctingInfo = "正在批阅";
        AppDatabase db = MyApplication.getDataManager();
        // Attachments are gathered question by question, in the order the database returns the
        // questions.
        for (Question q : db.getQuestions(assignmentId, userId)) {
            attachments.addAll(db.getAttachments(q.getId(), assignmentId, userId));
        }
    }

    void bindViews() {
        titleText = (TextView) findViewById(R.id.ac_tv_title);
        progressInfoView = (TextView) findViewById(R.id.ac_tv_progress);
        newComeBtn = (Button) findViewById(R.id.ac_btn_download);
        waitUploadBtn = (Button) findViewById(R.id.ac_btn_upload);
        correctManyBtn = (Button) findViewById(R.id.ac_btn_correct);
        ListView attachmentList = (ListView) findViewById(R.id.ac_lv_attachment);
        // The adapter gets the list filled by initFields, so initFields must run before bindViews.
        attachmentList.setAdapter(new AttachmentAdapter(this, attachments));
        attachmentList.setOnItemClickListener(new OpenAttachmentItemClickListener(this));
        pullRefreshGrid = (PullToRefreshGridView) findViewById(R.id.ac_gv_students);
        gridAdapter = new GridAdapter();
        pullRefreshGrid.setAdapter(gridAdapter);
        pullRefreshGrid.setOnRefreshListener(new PullRefreshListener(this));
        pullRefreshGrid.setOnItemClickListener(new AnswerItemClickListener(this));
        // All three dialogs share one layout and are wired by choiceDialog; only the batch-correct
        // one makes the comment box and rating bar visible.
        downloadChoiceDialog = choiceDialog("下载学生作业", new SelectStuItemCheckListener(this),
                new SelectAllDownloadClickListener(this), new DownloadSelectedClickListener(this),
                new DismissDownloadDialogClickListener(this));
        downloadChooseAllBtn = (TextView) downloadChoiceDialog.findViewById(R.id.dcs_btn_all);
        uploadChoiceDialog = choiceDialog("发回批改", new SelectUploadItemClickListener(this),
                new SelectAllUploadClickListener(this), new UploadSelectedClickListener(this),
                new DismissUploadDialogClickListener(this));
        uploadChooseAllBtn = (TextView) uploadChoiceDialog.findViewById(R.id.dcs_btn_all);
        correctDialog = choiceDialog("批量批阅", new SelectStuItemClickListener(this), new SelectAllStuClickListener(this),
                new SubmitSelectedClickListener(this), new DismissSubmitDialogClickListener(this));
        correctChooseAllBtn = (TextView) correctDialog.findViewById(R.id.dcs_btn_all);
        feedbackEdit = (EditText) correctDialog.findViewById(R.id.dcs_et_feedback);
        feedbackEdit.addTextChangedListener(new FeedbackTextWatcher(this));
        feedbackEdit.setVisibility(View.VISIBLE);
        scoreBar = (RatingBar) correctDialog.findViewById(R.id.dcs_rb_score);
        scoreBar.setVisibility(View.VISIBLE);
        // Needs titleText from above and assignment from initFields.
        setTitleText();
    }

    private Dialog choiceDialog(String title, AdapterView.OnItemClickListener item, View.OnClickListener all,
                                View.OnClickListener ok, View.OnClickListener cancel) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_choose_students);
        dialog.setTitle(title);
        ((ListView) dialog.findViewById(R.id.dcs_lv)).setOnItemClickListener(item);
        dialog.findViewById(R.id.dcs_btn_all).setOnClickListener(all);
        dialog.findViewById(R.id.dcs_btn_ok).setOnClickListener(ok);
        dialog.findViewById(R.id.dcs_btn_cancel).setOnClickListener(cancel);
        return dialog;
    }

    private void showChoice(Dialog dialog, StudentChoiceAdapter adapter, List selected, TextView allButton) {
        // Clearing first keeps picks from an earlier opening from carrying over, and the all
        // button goes back to its "choose all" text.
        selected.clear();
        ((ListView) dialog.findViewById(R.id.dcs_lv)).setAdapter(adapter);
        allButton.setText(R.string.choose_all);
        dialog.show();
    }

    void showDownloadDialog() {
        // A fresh adapter over downloadList as last sorted by updateReceivingState.
        downloadAdapter = new DownloadChoiceAdapter(this, downloadList);
        showChoice(downloadChoiceDialog, downloadAdapter, downloadSelected, downloadChooseAllBtn);
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
            case R.id.ac_ll_back:
                finish();
                break;
            case R.id.ac_btn_download:
                showDownloadDialog();
                break;
            case R.id.ac_btn_upload:
                uploadAdapter = new UploadChoiceAdapter(this, uploadList);
                showChoice(uploadChoiceDialog, uploadAdapter, uploadSelected, uploadChooseAllBtn);
                break;
            case R.id.ac_btn_correct:
                correctAdapter = new CorrectChoiceAdapter(this, correctList);
                showChoice(correctDialog, correctAdapter, correctSelected, correctChooseAllBtn);
                break;
            case R.id.ac_btn_delete:
                // The null negative listener just closes the dialog.
                new AlertDialog.Builder(this).setMessage("确定删除该作业吗？")
                        .setPositiveButton("确定", new ConfirmDialogClickListener(this)).setNegativeButton("取消", null).show();
                break;
            default:
                break;
        }
    }

    void refreshData() {
        // Each call starts its own thread, so two quick calls can run two reloads at once.
        new Thread(new ReloadAssignmentRunnable(this)).start();
    }

    /** On a worker thread: the students' states from the server into the database, then message 1. */
    static void reloadAssignment(ChooseActivity activity) {
        try {
            // A failed login and errorCode 10005 both give message 14; any other non-zero code or
            // exception gives 2.
            if (!TeacherService.autoLogin(activity)) {
                activity.handler.sendEmptyMessage(14);
                return;
            }
            JSONObject json = new JSONObject(HttpUtils.request(URL + "?getAsmStuList=", activity.params(null), -1, -1));
            int code = json.getInt("errorCode");
            if (code != 0) {
                activity.handler.sendEmptyMessage(code == 10005 ? 14 : 2);
                return;
            }
            // The assignment's statusId is updated in memory only.
            activity.assignment.setStatusId(json.getString("statusId"));
            List<Student> students = new ArrayList<Student>();
            // Every field is read with getString, so one missing key throws; the catch sends 2 and
            // nothing is saved.
            JSONArray list = json.getJSONArray("stuList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Student s = new Student();
                s.setStuId(o.getString("stuId"));
                s.setStatusId(o.getString("statusId"));
                s.setBeginSubmitTime(o.getString("beginSubmitTime"));
                s.setEndSubmitTime(o.getString("endSubmitTime"));
                s.setScore(o.getString("score"));
                s.setAssignmentId(activity.assignmentId);
                s.setAssignmentName(activity.assignment.getName());
                s.setUserId(activity.userId);
                s.setClassId(activity.classId);
                students.add(s);
            }
            MyApplication.getDataManager().saveStudents(activity.assignmentId, activity.userId, activity.classId, students);
            // Message 1 is sent only after the save, so the handler reads the new rows.
            activity.handler.sendEmptyMessage(1);
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(2);
        }
    }

    /** tokenId, asmId, classId and the student's id when given. */
    private Map<String, String> params(String stuId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokenId", user.getTokenId());
        params.put("asmId", assignmentId);
        params.put("classId", classId);
        // With null, the stuId key is left out entirely.
        if (stuId != null) {
            params.put("stuId", stuId);
        }
        return params;
    }

    /** Sorts the students into the three dialogs' lists and counts the submitted and corrected ones. */
    void updateReceivingState() {
        downloadList.clear();
        uploadList.clear();
        correctList.clear();
        int submitted = 0;
        int corrected = 0;
        for (Student s : MyApplication.getDataManager().getStudents(assignmentId, userId, classId)) {
            int type = getStatusType(s.getStuId());
            // Types map to lists as follows: 0 goes to both download and batch-correct, 2 only to
            // batch-correct, 1 only to send-back. A server status "4" gives type 0 and so lands in
            // two lists.
            if (type == 0) {
                downloadList.add(s);
            } else if (type == 1) {
                uploadList.add(s);
            }
            if (type == 0 || type == 2) {
                correctList.add(s);
            }
            // Statuses "0", "4" and "9" give 2 submitted and 1 corrected; matches needs the whole
            // string, so "80" would not count. Sub-status plays no part here, unlike in
            // getStatusType.
            submitted += s.getStatus().equals("0") ? 0 : 1;
            corrected += s.getStatus().matches("8|9|10") ? 1 : 0;
        }
        submittedCount = String.valueOf(submitted);
        correctedCount = String.valueOf(corrected);
    }

    /** The class's students, each with its status type. */
    List getGridStudents() {
        List<NameMapping> list = new ArrayList<NameMapping>();
        // The session must have a current class. Statuses are set on the session's own NameMapping
        // objects, not on copies.
        for (Object o : user.getCurrentClass().getStudentList()) {
            NameMapping nm = (NameMapping) o;
            nm.setStatus(getStatusType(nm.getStudentId()));
            list.add(nm);
        }
        return list;
    }

    /**
     * 5 not submitted (or answering again), 0 submitted but not downloaded, 2 downloaded, 1 corrected here,
     * 3 sent back or corrected in a batch, 4 done. 1 and 2 open the answer screen for correcting.
     */
    int getStatusType(String stuId) {
        AppDatabase db = MyApplication.getDataManager();
        Student s = db.getStudent(assignmentId, userId, classId, stuId);
        // Statuses must be numeric strings or parseInt throws. No row or a sub-status above 0
        // gives 5.
        if (s == null || Integer.parseInt(s.getSubStatus()) > 0) {
            return 5;
        }
        // Server 4 gives 0. Server 5 depends on the local answer status: 7 gives 1, 5 or 6 gives
        // 2, and anything else or no row gives 0. Server 8 or 9 gives 3, 10 gives 4, anything else
        // 5. After UploadTask writes local "8" while the server still says 5, st is 8 and the type
        // is 0 until a reload brings server 8, which gives 3.
        switch (Integer.parseInt(s.getStatus())) {
            case 4:
                return 0;
            case 5:
                AnswerStatus status = db.getAnswerStatus(assignmentId, stuId, classId);
                int st = status == null ? 0 : Integer.parseInt(status.getStatus());
                return st == 7 ? 1 : st == 5 || st == 6 ? 2 : 0;
            case 8:
            case 9:
                return 3;
            case 10:
                return 4;
            default:
                return 5;
        }
    }

    /** The student's work is on this device. */
    boolean isStuFinish(String stuId) {
        // Any answer status row counts, whatever its value.
        return MyApplication.getDataManager().getAnswerStatus(assignmentId, stuId, classId) != null;
    }

    String getFirstQuestionId() {
        List<Question> questions = MyApplication.getDataManager().getQuestions(assignmentId, userId);
        // "0" stands in when the assignment has no questions.
        return questions.isEmpty() ? "0" : questions.get(0).getId();
    }

    void updateNewComeBtn() {
        // These three show list sizes; the update*ButtonText methods show the batch counters
        // instead.
        newComeBtn.setText("下载(" + downloadList.size() + ")");
        newComeBtn.setBackgroundResource(R.drawable.button_bg);
    }

    void updateWaitUploadBtn() {
        waitUploadBtn.setText("发回(" + uploadList.size() + ")");
        waitUploadBtn.setBackgroundResource(R.drawable.button_bg);
    }

    void updateCorrectManyBtn() {
        correctManyBtn.setText("批阅(" + correctList.size() + ")");
        correctManyBtn.setBackgroundResource(R.drawable.button_bg);
    }

    void setTitleText() {
        titleText.setText(assignment.getName() + "（已交" + submittedCount + " 已批" + correctedCount + "）");
    }

    void resetDownloadState() {
        downloadRunning = true;
    }

    void resetUploadState() {
        uploadRunning = true;
    }

    void resetCorrectState() {
        correcting = true;
    }

    void updateDownloadButtonText() {
        newComeBtn.setText("下载(" + downloadCount + ")");
        // The batch ends at zero or below: the flag is cleared, the progress is hidden and a
        // reload re-sorts the lists. If the count never reaches zero, the progress dialog stays
        // up.
        if (downloadCount <= 0) {
            downloadRunning = false;
            progressInfoView.setVisibility(View.GONE);
            dismissProgress();
            refreshData();
        }
    }

    void updateUploadButtonText() {
        waitUploadBtn.setText("发回(" + uploadCount + ")");
        if (uploadCount <= 0) {
            uploadRunning = false;
            dismissProgress();
            refreshData();
        }
    }

    void updateCorrectButtonText() {
        correctManyBtn.setText("批阅(" + correctCount + ")");
        if (correctCount <= 0) {
            correcting = false;
            dismissProgress();
            refreshData();
        }
    }

    void showProgress(String message) {
        // Created on first use and not cancelable, so Back cannot dismiss it during a batch.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        // Skipped while the activity is finishing, where showing would fail to attach a window; if
        // it is already showing, only the message changes.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void deleteAssignment() {
        // The busy code goes out before the delete thread starts.
        handler.sendEmptyMessage(1013);
        new Thread(new DeleteAssignmentRunnable(this)).start();
    }

    /** Drops the deleted assignment's rows and files. */
    void deleteAndUpdateAssignment() {
        MyApplication.getDataManager().deleteAssignment(assignmentId, userId, classId);
        // Removes the whole assignment folder, covering every student's files as well as the
        // database rows.
        HttpUtils.deleteFile(new File(HttpUtils.getAssignmentDir(userId, assignmentId, classId)));
    }

    private void setAnswerStatus(String stuId, String status) {
        // Only the statusId column of the local answer status row changes.
        ContentValues values = new ContentValues();
        values.put("statusId", status);
        MyApplication.getDataManager().updateAnswerStatus(values, assignmentId, stuId, classId);
    }

    /** One student's work: unpacked into the student's folder, its messages stored, the student marked downloaded ("5"). */
    class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        private final Student student;

        DownloadTask(Student student) {
            this.student = student;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String stuId = student.getStuId();
            // The concatenations below need this path to end with a separator.
            String dir = HttpUtils.getStudentDir(userId, assignmentId, stuId, classId);
            File zip = new File(dir, "work.zip");
            try {
                String url = URL + "?getStuAsmPackage=&tokenId=" + user.getTokenId() + "&asmId=" + assignmentId + "&stuId=" + stuId;
                // || stops at a failed login, so no download is tried; either failure returns
                // false and gives message 4. Progress is relayed to the handler under the
                // student's name.
                if (!TeacherService.autoLogin(ChooseActivity.this) || !HttpUtils.downloadFile(url, zip.getPath(),
                        new HomeActivity.ProgressRelay(handler, "info", StudentChoiceAdapter.nameOf(stuId)), 0)) {
                    return false;
                }
                // The archive is deleted once unpacked; the JSON then sits in a subfolder named
                // after the assignment.
                ZipUtils.unzip(zip, dir);
                zip.delete();
                // A reply without messageList throws and the task returns false; unpacked files
                // stay in place.
                JSONArray list = new JSONObject(HttpUtils.readFile(dir + assignmentId + "/work.json")).getJSONArray("messageList");
                List<ChatMessage> messages = new ArrayList<ChatMessage>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    ChatMessage m = new ChatMessage();
                    m.setStudentId(stuId);
                    m.setAssignmentId(assignmentId);
                    m.setClassId(classId);
                    m.setQuestionId(o.getString("questionId"));
                    m.setType(o.getString("type"));
                    m.setContent(o.getString("content"));
                    m.setSequence(o.getString("sequence"));
                    m.setTime(o.getString("time"));
                    // Every downloaded message is stored with sender type "1".
                    m.setSenderType("1");
                    messages.add(m);
                }
                AppDatabase db = MyApplication.getDataManager();
                // Old messages for each question are removed first, so downloading again replaces
                // rather than doubles them.
                for (Question q : db.getQuestions(assignmentId, userId)) {
                    db.deleteMessages(q.getId(), assignmentId, stuId);
                }
                db.saveMessages(messages);
                AnswerStatus status = new AnswerStatus();
                status.setAssignmentId(assignmentId);
                status.setUserId(stuId);
                status.setClassId(classId);
                status.setBeginSubmitTime(student.getBeginSubmitTime());
                status.setEndSubmitTime(student.getEndSubmitTime());
                // Local "5" makes getStatusType return 2 while the server status is 5, moving the
                // student into the correct list.
                status.setStatus("5");
                db.saveAnswerStatus(status);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // Runs on the UI thread: 3 for success, 4 for failure.
            handler.sendEmptyMessage(ok ? 3 : 4);
        }
    }

    /**
     * Sends a student's corrections back: the teacher's ratings and messages written to correct.json in the student's
     * folder, the folder zipped and uploaded; the student is then marked sent back ("8").
     */
    class UploadTask extends AsyncTask<Void, Void, Boolean> {
        private final Student student;

        UploadTask(Student student) {
            this.student = student;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Sent from the background thread at the start of each upload.
            handler.sendEmptyMessage(10);
            String stuId = student.getStuId();
            String dir = HttpUtils.getStudentDir(userId, assignmentId, stuId, classId);
            // The archive goes in the assignment folder, outside the student folder being zipped,
            // so it never packs itself.
            File zip = new File(HttpUtils.getAssignmentDir(userId, assignmentId, classId), stuId + ".zip");
            try {
                if (!TeacherService.autoLogin(ChooseActivity.this)) {
                    return false;
                }
                AppDatabase db = MyApplication.getDataManager();
                JSONArray answers = new JSONArray();
                JSONArray messages = new JSONArray();
                for (Question q : db.getQuestions(assignmentId, userId)) {
                    StudentAnswer answer = db.getAnswer(q.getId(), assignmentId, stuId);
                    // Questions without an answer row add no rating entry.
                    if (answer != null) {
                        answers.put(new JSONObject().put("questionId", q.getId()).put("rating", answer.getRating())
                                .put("reviseStatus", answer.getReviseStatus()));
                    }
                    for (ChatMessage m : db.getMessages(q.getId(), assignmentId, stuId)) {
                        // Only messages with send flag "1" go out.
                        if (m.getSendFlag().equals("1")) {
                            messages.put(new JSONObject().put("questionId", q.getId()).put("type", m.getType())
                                    .put("content", m.getContent()).put("sequence", m.getSequence()).put("time", m.getTime()));
                        }
                    }
                }
                // correct.json is written into the student folder before zipping, so the upload
                // always carries it, overwriting any earlier copy.
                HttpUtils.writeStringToFile(new JSONObject().put("answerList", answers).put("messageList", messages).toString(),
                        dir + "correct.json");
                ZipUtils.zipDirectory(dir, zip.getPath());
                String response = HttpUtils.uploadFile(URL + "?uploadCorrection=", params(stuId), zip);
                zip.delete();
                // A null reply or a non-zero errorCode leaves the local status unchanged, so the
                // student stays in the send-back list.
                if (response == null || new JSONObject(response).getInt("errorCode") != 0) {
                    return false;
                }
                // Local "8" makes getStatusType give 0 until a reload returns server status 8
                // (type 3).
                setAnswerStatus(stuId, "8");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            handler.sendEmptyMessage(ok ? 8 : 9);
        }
    }

    /** Corrects one student of a batch: the comment and the score to the server, the student marked "9". */
    class CorrectTask extends AsyncTask<Void, Void, Void> {
        private final Student student;
        private final String feedback;
        private final float score;

        CorrectTask(Student student, String feedback, float score) {
            this.student = student;
            this.feedback = feedback;
            this.score = score;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Map<String, String> p = params(student.getStuId());
                // The comment is URL-encoded as UTF-8 before it goes into the parameters.
                p.put("comment", URLEncoder.encode(feedback, "UTF-8"));
                // A rating of 3.5f is sent as "3.5".
                p.put("score", String.valueOf(score));
                // && skips the request when the login fails.
                if (TeacherService.autoLogin(ChooseActivity.this)
                        && new JSONObject(HttpUtils.request(URL + "?correctStuAsm=", p, -1, -1)).getInt("errorCode") == 0) {
                    // Local "9" makes getStatusType give 0 while the server still says 5; after a
                    // reload, server status 9 gives 3.
                    setAnswerStatus(student.getStuId(), "9");
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every failure path sends 2 from the background, and onPostExecute then sends 22 as
            // well, so 22 arrives for success and failure alike.
            handler.sendEmptyMessage(2);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            handler.sendEmptyMessage(22);
        }
    }

    /** The student grid: name and state. */
    final class GridAdapter extends BaseAdapter {
        private List items = new ArrayList();

        void setItems(List items) {
            // Keeps the caller's list rather than a copy, then redraws the grid.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View cell, ViewGroup parent) {
            if (cell == null) {
                // Inflated only when there is no recycled cell; both texts are set on every call,
                // so recycled cells show no stale data.
                cell = getLayoutInflater().inflate(R.layout.view_item_choose_student, parent, false);
            }
            // Items must be NameMappings whose status is 0 to 5, since that status indexes STATES.
            NameMapping nm = (NameMapping) items.get(position);
            ((TextView) cell.findViewById(R.id.vics_tv_name)).setText(nm.getStudentName());
            ((TextView) cell.findViewById(R.id.vics_tv_state)).setText(STATES[nm.getStatus()]);
            return cell;
        }
    }
}
