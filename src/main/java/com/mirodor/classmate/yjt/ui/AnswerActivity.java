/*
 * Shows one question of an assignment for one student: the question's HTML page and attachment
 * list sit in a header above a chat-style list of that student's answer messages, with an input
 * bar for adding more. onCreate takes ids from the launching intent and SessionManager, loads the
 * assignment, questions, answer record and messages from AppDatabase, inserts submit-time marker
 * entries, then builds the views and wires listener objects that each receive this activity. In
 * mode 0 the rating bar is editable, and going back or moving on writes the answer record and
 * messages back through saveAndRate and saveAnswers. In mode 1 the input bar is hidden and the
 * rating is display-only. The next button steps through SessionManager's student list and reloads
 * the same question for the next student. Fields such as answerList, nextSequence, selectedIndex,
 * mode and mediaPlayer are shared state that the listener, handler and receiver objects can reach
 * through the activity.
 */
package com.mirodor.classmate.yjt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.common.AppPaths;
import com.mirodor.classmate.yjt.common.FileOpenIntents;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.MyApplication;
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
import com.mirodor.classmate.yjt.ui.chat.ChatAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity class that displays the detail view for a question
 */
@SuppressLint("DefaultLocale")
public class AnswerActivity extends Activity {

    private static final String TAG = "YJT-" + AnswerActivity.class.getSimpleName();

    // user assignment related
    private String userId;
    String classId;
    String assignmentId;
    String questionId;

    /**
     * Copied from questionList.size() in onCreate; a value of 0 makes the activity finish before
     * any view is built.
     */
    private int questionCount;
    /**
     * Position in questionList of the shown question: the first question whose id matches the
     * intent's questionId, or 0 when there is no match; getQuestionPath uses it to choose where
     * images are stored.
     */
    int questionIndex;
    /**
     * Index into students, seeded from SessionManager; the next button moves it forward and moves
     * it back when the next student cannot be opened.
     */
    private int currentStudentIndex;
    // question related

    SessionManager userInfo;

    /**
     * Filled in onCreate from MyApplication; onCreate also declares a local of the same name taken
     * from the same call.
     */
    private AppDatabase dataManager;

    /**
     * Loaded once in onCreate from assignmentId, userId and classId; a null result ends the
     * activity.
     */
    private Assignment assignment;
    /**
     * All questions of the assignment for userId, in the order AppDatabase returns them.
     */
    List<Question> questionList;

    /**
     * Chosen from questionList by questionIndex and not changed when the student changes, so the
     * next button shows the same question for each student.
     */
    Question currentQuestion;

    // answer page
    String studentId;
    /**
     * Answer row keyed by question, assignment and student that holds the rating and revise
     * status; when the database has none, a new one is built with only those keys and classId.
     */
    StudentAnswer answerRecord;

    /**
     * Read from the intent extra "mode", with 0 when it is absent; doBtnAction recomputes it for
     * each newly shown student.
     */
    int mode;
    // mode{
    // 0: revise
    // 1: view
    // }
    int nextSequence;

    // 系统照片路径
    String cameraPath;

    // message related
    ChatAdapter chatAdapter;
    ListView chatListView;
    /**
     * Messages in display order, including type "100" marker entries built from the student's
     * submit times; saveAnswers leaves those markers out when writing, and chatAdapter receives
     * this list through its constructor and updateData.
     */
    List<ChatMessage> answerList;

    private ImageView broadcastIcon, homeworkIcon, flowerIcon1, flowerIcon2, flowerIcon3, flowerIcon4, flowerIcon5,
            expandIcon, otherTypeIcon;
    private RatingBar ratingBar;
    private WebView questionWebView;
    private TextView nameText, assignTimeText, finishTimeText, statusText, msgText;
    ImageButton voiceModeButton, keyboardButton, plusButton;
    private ImageButton cameraButton, albumButton;

    private Button nextButton;

    EditText messageInput;

    View recordingLayout;

    Button sendButton;

    ProgressDialog progressDialog;

    RelativeLayout moreChooseLayout;

    private RelativeLayout bottomLayout;

    private ListView attachmentListView;

    private TextView attachmentCountText;

    private LinearLayout attachmentLayout;

    /**
     * Raw list from getAttachments, sorted with Collections.sort, so its elements must be
     * Comparable; replaced by an empty list when the query gives nothing.
     */
    List attachmentList;

    private AttachmentAdapter attachmentAdapter;

    /**
     * Student list from SessionManager that the next button walks through with
     * currentStudentIndex.
     */
    private List<NameMapping> students;

    TextView voiceButton;

    private View questionHeaderView;

    // 录音服务
    com.czt.mp3recorder.b mp3Recorder;
    // 录音时显示Dialog
    android.widget.PopupWindow recordPopup = null;
    /**
     * The ten volume icons of the recording popup in level order; showVoiceLevel shows the one
     * whose index equals the level.
     */
    List voiceIcons;
    private ImageView voiceIcon1, voiceIcon2, voiceIcon3, voiceIcon4, voiceIcon5, voiceIcon6, voiceIcon7, voiceIcon8,
            voiceIcon9, voiceIcon10;
    TextView recordMsg;
    private long lastEventTime = 0;
    long shortPressMillis = 400;
    long longPressMillis = 1000;
    long recordStartTime;
    long recordEndTime;

    TimerTask timerTask;
    Timer timer;
    /**
     * Set to 60 * 1000 = 60000 ms in onCreate.
     */
    long recordTimeoutMillis;

    File tempFile;
    File outputFile;

    boolean isCancelled = false;
    boolean isRecording = false;
    /**
     * Starts true but onCreate overwrites it from whether any attachments were found; setExpanded
     * reads it to decide whether the attachment count row may appear.
     */
    private boolean hasAttachments = true;
    /**
     * Tracks the header's expanded state; only setExpanded writes it, and the expand toggle in
     * doBtnAction reads it.
     */
    private boolean isExpanded = false;

    InputMethodManager inputMethodManager;

    /**
     * Receives this activity; doBtnAction posts message codes 7 and 8 to it around a student
     * switch.
     */
    final Handler uiHandler = new AnswerHandler(this);
    // 播放标识符 true程序正在播放语音 false语音播放完毕
    boolean isPlaying;
    MediaPlayer mediaPlayer;
    // 播放的语音doc的索引
    int playingIndex;

    /**
     * Index of the entry chosen for deletion, stored by showDeleteDialog; -1 means nothing is
     * selected.
     */
    int selectedIndex;

    /**
     * While true the next button does nothing; onCreate sets it to false.
     */
    boolean isLocked;

    /**
     * Registered in onCreate for the "NEW_NOTICE_FLAG" action and unregistered in onDestroy.
     */
    private BroadcastReceiver noticeReceiver = new PlaybackReceiver(this);

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SessionManager singleton is restored from saved state before anything below reads
        // userId, the current index or the student list from it.
        if (savedInstanceState != null) {
            SessionManager tempUserInfo = (SessionManager) savedInstanceState.getSerializable("UserInfo");
            if (tempUserInfo != null) {
                SessionManager.getInstance().restore(tempUserInfo);
            }

        }

        // not to show keyboard at initial
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        dataManager = MyApplication.getDataManager();

        // No entry is selected for deletion until showDeleteDialog runs.
        selectedIndex = -1;

        isPlaying = false;
        playingIndex = -1;// 没有语音播放均为-1

        cameraPath = AppPaths.cropPicPath;
        // 60 * 1000 = 60000 ms.
        recordTimeoutMillis = 60 * 1000;// 语音时长1分钟

        isLocked = false; // 锁定标识符

        boolean success = true;

        // Default used when questionId is null or matches no question.
        questionIndex = 0;

        // ======================================================================

        userInfo = SessionManager.getInstance();
        userId = userInfo.getUserId();
        currentStudentIndex = userInfo.getCurrentIndex();
        students = userInfo.getStudentList();
        assignmentId = getIntent().getStringExtra("assignmentId");
        classId = getIntent().getStringExtra("classId");

        studentId = getIntent().getStringExtra("stuId");
        questionId = getIntent().getStringExtra("questionId");
        // With no "mode" extra the screen opens in mode 0, the editable mode.
        mode = getIntent().getIntExtra("mode", 0);

        AppDatabase dataManager = MyApplication.getDataManager();
        assignment = dataManager.getAssignment(assignmentId, userId, classId);

        questionList = dataManager.getQuestions(assignmentId, userId);
        // Linear search that stops at the first question whose id equals questionId; with no match
        // questionIndex keeps 0.
        if (questionId != null) {
            for (int i = 0; i < questionList.size(); i++) {
                Question question = questionList.get(i);
                if (question.getId().equals(questionId)) {
                    questionIndex = i;
                    break;
                }
            }
        }

        questionCount = questionList.size();
        // If any of these checks fails, success stays false and the activity finishes below
        // without ever calling setContentView.
        if (assignment == null || questionList == null || questionCount == 0) {
            success = false;
        } else {
            currentQuestion = questionList.get(questionIndex);
            answerRecord = dataManager.getAnswer(currentQuestion.getId(), assignment.getId(), studentId);

            // No stored answer: a new record is made that carries only its keys and classId, so
            // the rating code below reads whatever rating a new StudentAnswer holds.
            if (answerRecord == null) {
                answerRecord = new StudentAnswer();

                answerRecord.setStudentId(studentId);
                answerRecord.setAssignmentId(assignment.getId());
                answerRecord.setQuestionId(currentQuestion.getId());
                answerRecord.setClassId(classId);
            }

            answerList = dataManager.getMessages(currentQuestion.getId(), assignment.getId(), studentId);
            // A null message list becomes an empty one so the list can be indexed and have markers
            // added.
            if (answerList == null) {
                answerList = new ArrayList<ChatMessage>();
            }

            // 首次提交状态的放到首位
            Student student = dataManager.getStudent(assignment.getId(), userId, classId, studentId);
            String firstSubmitTime = student != null ? student.getFirstSubmitTime() : null;
            // Submit times are strings holding numbers; a marker is added only when the string is
            // non-empty and parses to a value above 0, so "0" adds nothing.
            if (student != null && HttpUtils.isNotEmpty(firstSubmitTime)) {
                if (Long.parseLong(firstSubmitTime) > 0) {
                    ChatMessage answer = new ChatMessage();
                    answer.setType("100"); // 100提示信息

                    answer.setContent(student.getFirstSubmitTime());
                    // The first-submit marker always goes to index 0, ahead of every stored
                    // message.
                    answerList.add(0, answer);
                }
            }
            // 最后提交状态的反馈放到对应位置
            String finalSubmitTime = student != null ? student.getLastSubmitTime() : null;
            if (student != null && HttpUtils.isNotEmpty(finalSubmitTime)) {
                if (Long.parseLong(finalSubmitTime) > 0) {
                    ChatMessage answer = new ChatMessage();
                    answer.setType("100"); // 100提示信息
                    answer.setContent(student.getLastSubmitTime());

                    // Finds the first entry whose sendFlag is "1" and inserts the last-submit
                    // marker before it; with flags "0","0","1" the loop stops at index 2, and when
                    // no entry has "1" the index reaches the list size and the marker is appended.
                    int index = 0;
                    Iterator<ChatMessage> answersIterator = answerList.iterator();
                    while (answersIterator.hasNext()) {
                        ChatMessage ans = answersIterator.next();
                        if (ans.getSendFlag().equals("1")) {
                            break;
                        }
                        index++;
                    }
                    answerList.add(index, answer);
                }
            }

            // Sets nextSequence to one past the highest sequence now in answerList, before any new
            // message is created.
            updateNextSequence();
        }

        if (!success) {
            finish();
        } else {
            // 注册广播接收者
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("NEW_NOTICE_FLAG");

            registerReceiver(noticeReceiver, mIntentFilter);

            setContentView(R.layout.activity_answer);

            msgText = (TextView) this.findViewById(R.id.aa_tv_msg);
            voiceModeButton = (ImageButton) this.findViewById(R.id.aa_ib_voice);
            keyboardButton = (ImageButton) this.findViewById(R.id.aa_ib_keyboard);
            messageInput = (EditText) this.findViewById(R.id.aa_et_sendmessage);
            recordingLayout = this.findViewById(R.id.aa_ll_recording);
            sendButton = (Button) this.findViewById(R.id.aa_btn_send_button);
            plusButton = (ImageButton) this.findViewById(R.id.aa_ib_plus);

            moreChooseLayout = (RelativeLayout) findViewById(R.id.aa_rl_moreChoose);

            bottomLayout = (RelativeLayout) this.findViewById(R.id.aa_rl_bottom);

            // Mode 1 hides the whole input bar, so no new messages can be added.
            if (mode == 1) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }

            cameraButton = (ImageButton) findViewById(R.id.aa_ib_chat_camera);

            albumButton = (ImageButton) findViewById(R.id.aa_ib_chat_xiangce);

            voiceButton = (TextView) this.findViewById(R.id.aa_tv_pls_talk);

            // 问题部分
            questionHeaderView = LayoutInflater.from(this).inflate(R.layout.view_item_question_detail, null);
            chatListView = (ListView) this.findViewById(R.id.aa_lv_chatting_history);

            chatListView.addHeaderView(questionHeaderView);

            broadcastIcon = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_guangbo_icon);
            homeworkIcon = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_zuoye_icon);
            otherTypeIcon = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_zuoye_icon2);

            nameText = (TextView) questionHeaderView.findViewById(R.id.aa_tv_name);
            assignTimeText = (TextView) questionHeaderView.findViewById(R.id.aa_tv_assign_time);
            finishTimeText = (TextView) questionHeaderView.findViewById(R.id.aa_tv_finishTime2);
            statusText = (TextView) questionHeaderView.findViewById(R.id.aa_tv_status);

            nextButton = (Button) findViewById(R.id.aa_btn_next_button);

            expandIcon = (ImageView) questionHeaderView.findViewById(R.id.viqd_iv_exp);

            flowerIcon1 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_hua1);
            flowerIcon2 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_hua2);
            flowerIcon3 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_hua3);
            flowerIcon4 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_hua4);
            flowerIcon5 = (ImageView) questionHeaderView.findViewById(R.id.aa_ib_hua5);

            // Exactly one of the three type icons is shown: one for type "4", one for type "5",
            // and the third for any other type.
            if (assignment.getType().equals("4")) {
                broadcastIcon.setVisibility(View.VISIBLE);
                homeworkIcon.setVisibility(View.GONE);
                otherTypeIcon.setVisibility(View.GONE);
            } else if (assignment.getType().equals("5")) {
                broadcastIcon.setVisibility(View.GONE);
                homeworkIcon.setVisibility(View.VISIBLE);
                otherTypeIcon.setVisibility(View.GONE);
            } else {
                broadcastIcon.setVisibility(View.GONE);
                homeworkIcon.setVisibility(View.GONE);
                otherTypeIcon.setVisibility(View.VISIBLE);
            }

            nameText.setText(assignment.getName());
            assignTimeText.setText("发布:" + formatTimestamp(assignment.getPublishTime()));
            // A deadline of "0" or "" hides the deadline text; any other value must be a number
            // string, because formatTimestamp parses it.
            if (assignment.getDeadline().equals("0") || assignment.getDeadline().equals("")) {
                finishTimeText.setVisibility(View.GONE);
            } else {
                finishTimeText.setText("截止:" + formatTimestamp(assignment.getDeadline()));
                finishTimeText.setVisibility(View.VISIBLE);
            }
            // The status text and all five flower icons start cleared or hidden here; nothing else
            // in this class sets them.
            statusText.setText("");
            flowerIcon1.setVisibility(View.GONE);
            flowerIcon2.setVisibility(View.GONE);
            flowerIcon3.setVisibility(View.GONE);
            flowerIcon4.setVisibility(View.GONE);
            flowerIcon5.setVisibility(View.GONE);

            questionWebView = (WebView) questionHeaderView.findViewById(R.id.aa_wv_question);

            final WebSettings settings = questionWebView.getSettings();

            settings.setBuiltInZoomControls(false);
            settings.setUseWideViewPort(true);

            // The page is read from local storage at <assignment
            // dir>/<assignmentId>/<questionId>/<questionId>.html.
            String url = "file:///" + HttpUtils.getAssignmentDir(userInfo.getUserId(), assignmentId, classId)
                    + File.separator + assignmentId + File.separator + currentQuestion.getId() + File.separator
                    + currentQuestion.getId() + ".html";
            questionWebView.loadUrl(url);
            questionWebView.setOnTouchListener(new ScrollTouchListener(this));
            // 收起与展开
            attachmentListView = (ListView) questionHeaderView.findViewById(R.id.aa_lv_fujian);
            attachmentCountText = (TextView) questionHeaderView.findViewById(R.id.aa_fj_num);
            attachmentLayout = (LinearLayout) questionHeaderView.findViewById(R.id.aa_fj_num_ll);
            // 查询附件数据
            attachmentList = dataManager.getAttachments(currentQuestion.getId(), assignment.getId(), userId);

            // With attachments, the list is sorted and the count row shows the total; with none,
            // the list becomes empty and the count views are hidden.
            if (attachmentList != null && attachmentList.size() > 0) {
                Collections.sort(attachmentList);

                attachmentCountText.setText("附件：共" + attachmentList.size() + "个");

                attachmentCountText.setVisibility(View.VISIBLE);
                attachmentLayout.setVisibility(View.VISIBLE);

                hasAttachments = true;
            } else {
                attachmentList = new ArrayList();

                attachmentCountText.setVisibility(View.GONE);
                attachmentLayout.setVisibility(View.GONE);

                hasAttachments = false;
            }

            attachmentAdapter = new AttachmentAdapter(this, attachmentList);
            attachmentListView.setAdapter(attachmentAdapter);

            // Runs after setAdapter because fixListViewHeight measures rows through the list's
            // adapter.
            fixListViewHeight(attachmentListView);

            attachmentListView.setOnItemClickListener(new FileItemClickListener(this));

            ratingBar = (RatingBar) questionHeaderView.findViewById(R.id.aa_rb_dafeng);

            // In mode 0 the bar is editable; a stored rating of 0 or less is shown as 4 and also
            // written into answerRecord, so a later save keeps 4 rather than 0.
            if (mode == 0) {
                ratingBar.setIsIndicator(false);
                Float rating = Float.parseFloat(answerRecord.getRating());
                if (rating > 0) {
                    ratingBar.setRating(rating);
                } else {
                    ratingBar.setRating(4);
                    answerRecord.setRating("4");
                }
            } else {
                // In mode 1 the bar only displays, and any stored rating of 0 or more is shown as
                // is.
                ratingBar.setIsIndicator(true);
                Float rating = Float.parseFloat(answerRecord.getRating());

                if (rating >= 0) {
                    ratingBar.setRating(rating);
                }
            }

            ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));

            // expand
            setExpanded(false, hasAttachments);

            // listener
            chatAdapter = new ChatAdapter(this, answerList, assignment.getId(), currentQuestion.getId(), studentId,
                    classId, mode);
            chatListView.setAdapter(chatAdapter);

            voiceModeButton.setOnClickListener(new InputToggleListener(this));

            keyboardButton.setOnClickListener(new KeyboardToggleListener(this));

            plusButton.setOnClickListener(new PanelToggleListener(this));

            messageInput.setOnClickListener(new PanelHideListener(this));

            messageInput.addTextChangedListener(new AnswerInputWatcher(this));

            sendButton.setOnClickListener(new SendClickListener(this));

            // 相机
            cameraButton.setOnClickListener(new CameraClickListener(this));

            // 相簿
            albumButton.setOnClickListener(new AlbumClickListener(this));

            // Created only on the success path; onDestroy checks it for null because a failed
            // onCreate never reaches this line.
            mediaPlayer = new MediaPlayer();

            // 录音按钮的长按与触摸事件
            recordingLayout.setOnLongClickListener(new RecordLongClickListener(this));

            recordingLayout.setOnTouchListener(new RecordTouchListener(this));

            voiceIcons = new ArrayList();

            View recordPopupLayout = LayoutInflater.from(this).inflate(R.layout.audio_recorder_show, null);

            // Square popup whose side is 30% of the screen width; for a width of 1080 that is
            // (int) 324.0 = 324 pixels.
            int recordPopupWidth = (int) (MyApplication.screenWidth * 0.3);

            recordPopup = new PopupWindow(recordPopupLayout, recordPopupWidth, recordPopupWidth);

            voiceIcon1 = (ImageView) recordPopupLayout.findViewById(R.id.ars_iv_voice1);
            voiceIcon2 = (ImageView) recordPopupLayout.findViewById(R.id.ars_iv_voice2);
            voiceIcon3 = (ImageView) recordPopupLayout.findViewById(R.id.ars_iv_voice3);
            voiceIcon4 = (ImageView) recordPopupLayout.findViewById(R.id.ars_iv_voice4);
            voiceIcon5 = (ImageView) recordPopupLayout.findViewById(R.id.ars_iv_voice5);
            voiceIcon6 = (ImageView) recordPopupLayout.findViewById(R.id.ars_iv_voice6);
            voiceIcon7 = (ImageView) recordPopupLayout.findViewById(R.id.ars_iv_voice7);
            voiceIcon8 = (ImageView) recordPopupLayout.findViewById(R.id.ars_iv_voice8);
            voiceIcon9 = (ImageView) recordPopupLayout.findViewById(R.id.ars_iv_voice9);
            voiceIcon10 = (ImageView) recordPopupLayout.findViewById(R.id.ars_iv_voice10);

            recordMsg = (TextView) recordPopupLayout.findViewById(R.id.ars_tv_msg);

            // Added in level order so that index i of voiceIcons is the icon for level i in
            // showVoiceLevel.
            voiceIcons.add(voiceIcon1);
            voiceIcons.add(voiceIcon2);
            voiceIcons.add(voiceIcon3);
            voiceIcons.add(voiceIcon4);
            voiceIcons.add(voiceIcon5);
            voiceIcons.add(voiceIcon6);
            voiceIcons.add(voiceIcon7);
            voiceIcons.add(voiceIcon8);
            voiceIcons.add(voiceIcon9);
            voiceIcons.add(voiceIcon10);

            refreshMessage();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the player's native resources; it cannot be used after this.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        try {
            // 注销广播接收器
            unregisterReceiver(noticeReceiver);

        } catch (IllegalArgumentException e) {
            // Only the "Receiver not registered" case is swallowed, which happens when onCreate
            // finished early before registering; any other IllegalArgumentException is thrown
            // again.
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }

    }

    // ******************************************************************************************************************************

    // 停止语音播放并重置动画
    void stopPlayback() {
        // Clears the playing index and flag, returns the player to its idle state with reset, and
        // stops every voice animation by passing -1, which matches no row.
        if (mediaPlayer != null) {
            playingIndex = -1;
            mediaPlayer.reset();
            isPlaying = false;
            playAnimationAt(-1);
        }
    }

    // 格式化时间
    private static String formatTimestamp(String timestamp) {
        long currentTimestamp = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        String date = sdf.format(Long.valueOf(currentTimestamp));
        String olddate = sdf.format(Long.valueOf(Long.parseLong(timestamp + "000")));
        if (date.equals(olddate)) {
            sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        }
        return sdf.format(Long.valueOf(Long.parseLong(timestamp + "000")));
    }

    // 显示指定位置语音的播放动画，其他语音的动画停止
    void playAnimationAt(int position) {
        // The adapter is told the position first, so rows it builds later can show the right
        // animation state.
        chatAdapter.setPlayingPosition(position);

        for (int i = 0; i < answerList.size(); i++) {
            // Voice image views are found by an Integer tag equal to their position; only rows
            // that currently exist are found, so the others are left to the adapter.
            ImageView voiceImvView = (ImageView) chatListView.findViewWithTag(i);
            if (voiceImvView != null) {

                AnimationDrawable animationDrawable = (AnimationDrawable) voiceImvView.getDrawable();
                if (animationDrawable != null) {
                    // 播放当前语音则启动动画播放
                    if (i == position) {
                        // stop before start makes the animation restart from its first frame even
                        // when it is already running.
                        animationDrawable.stop();
                        animationDrawable.start();
                        voiceImvView.setVisibility(View.VISIBLE);
                    }
                    // 其他语音则停止动画播放
                    else {
                        animationDrawable.stop();
                        voiceImvView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    // 设定listview的显示高度，使滚动条隐藏
    private static void fixListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;

            for (int i = 0, size = listAdapter.getCount(); i < size; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            lp.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
            listView.setLayoutParams(lp);
        }

    }

    // 显示提交中的进度框
    void showProgressDialog() {
        // The dialog is built once and then reused, cannot be cancelled by the user, and is not
        // shown while the activity is finishing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage(getString(R.string.submitting_info));
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    // 录音时只显示对应音量的图标
    void showVoiceLevel(int level) {
        Log.v("--90", String.valueOf(level));
        for (int i = 0; i < voiceIcons.size(); i++) {
            if (i == level) {
                ((ImageView) voiceIcons.get(i)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) voiceIcons.get(i)).setVisibility(View.GONE);
            }
        }
    }

    private void setExpanded(boolean isExpanded, boolean hasAttachments) {

        // Collapsing resets the arrow with an unrotated matrix and hides the attachment row, the
        // attachment list and the question page.
        if (!isExpanded) {
            Matrix matrix = new Matrix();
            matrix.postRotate(0);
            expandIcon.setImageMatrix(matrix);
            this.isExpanded = false;

            if (attachmentLayout != null) {
                attachmentLayout.setVisibility(View.GONE);
            }

            if (attachmentListView != null) {
                attachmentListView.setVisibility(View.GONE);
            }

            if (questionWebView != null) {
                questionWebView.setVisibility(View.GONE);
            }
        } else {
            Matrix matrix = new Matrix();
            // Expanding rotates the arrow 180 degrees about its centre, which is worked out from
            // the icon's current width and height, so it depends on the icon having been laid out.
            matrix.postRotate(180, expandIcon.getWidth() / 2, expandIcon.getHeight() / 2);
            expandIcon.setImageMatrix(matrix);
            this.isExpanded = true;

            // The attachment count row appears only when the question has attachments, while the
            // attachment list itself is shown either way.
            if (attachmentLayout != null && hasAttachments) {
                attachmentLayout.setVisibility(View.VISIBLE);
            } else {
                attachmentLayout.setVisibility(View.GONE);
            }

            if (attachmentListView != null) {
                attachmentListView.setVisibility(View.VISIBLE);
            }

            if (questionWebView != null) {
                questionWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    // *************************************************************************************************************************

    // 检查SD卡是否已挂载
    public static boolean isSdcardMounted() {
        // True only when external storage reports MEDIA_MOUNTED.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Builds an outgoing entry for the current student and question: time in seconds, sender type
     * "0", send flag "1", and sequence equal to nextSequence after a refresh. It does not add the
     * entry to answerList, so two calls without adding give the same sequence.
     */
    ChatMessage createAnswer(String answerType) {

        updateNextSequence();

        ChatMessage answer = new ChatMessage();
        answer.setStudentId(studentId);
        answer.setAssignmentId(assignment.getId());
        answer.setQuestionId(currentQuestion.getId());
        answer.setType(answerType);
        answer.setTime(new StringBuilder().append(System.currentTimeMillis() / 1000).toString());
        answer.setSenderType("0");
        answer.setSendFlag("1");
        answer.setClassId(classId);
        answer.setSequence(new StringBuilder().append(nextSequence).toString());

        return answer;
    }

    // 当前学生指定题目的答题目录
    String getQuestionPath(int sequence) {
        return HttpUtils.getStudentDir(userInfo.getUserId(), assignmentId, studentId, classId) + File.separator
                + assignmentId + File.separator + questionList.get(sequence).getId();
    }

    /**
     * Finds one past the highest sequence in answerList: sequences "1", "3" and "2" give 4, and an
     * empty list gives 1. Every entry's sequence must parse as an int.
     */
    final void updateNextSequence() {
        nextSequence = 1;
        if (answerList.size() == 0) {
            nextSequence = 1;
        } else {
            for (ChatMessage currentanswer : answerList) {
                if (Integer.parseInt(currentanswer.getSequence()) >= nextSequence) {

                    nextSequence = Integer.parseInt(currentanswer.getSequence()) + 1;
                }
            }
        }
    }

    void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // 弹出删除选项
    void showDeleteDialog(int position) {
        // The choice is stored on the activity before the one-item dialog opens, because the
        // dialog callback only gets the index of the dialog item.
        selectedIndex = position;
        new AlertDialog.Builder(this).setItems(new String[] { "删除" }, new DeleteItemListener(this)).show()
                .setCanceledOnTouchOutside(true);
    }

    // 播放视频
    void playVideo(String path) {
        // On HONEYCOMB (API 11) and later the video opens in VideoPlayActivity; on older versions
        // an external viewer is tried, with a toast when no intent is built or when starting it
        // throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Intent intent = new Intent(this, VideoPlayActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);
        } else {
            Intent intent = FileOpenIntents.getOpenFileIntent(path, "mp4");
            try {
                if (intent != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void refreshMessage() {

        // Shows the current student's name from the mapping in the title text, or an empty string
        // when no mapping exists.
        NameMapping nameMapping = dataManager.getNameMapping(userId, classId, studentId);
        if (nameMapping != null) {
            msgText.setText(nameMapping.getStudentName());
        } else {
            msgText.setText("");
        }
    }

    // 播放语音文件
    void playAudio(String path) throws IOException {
        // reset comes first so that a new data source can be set whatever the player's state;
        // prepare blocks until the file is ready, and I/O failures go to the caller.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        mediaPlayer.start();
        isPlaying = true;
    }

    private void saveAndRate() {

        // Does nothing outside mode 0. It sets the stored answer status to "7", marks revise
        // status "1" when the rating is above 0 and "0" otherwise, then saves.
        if (mode == 0) {
            AnswerStatus answerStatus = dataManager.getAnswerStatus(assignmentId, studentId, classId);
            if (answerStatus != null) {
                answerStatus.setStatus(String.valueOf(7));
                dataManager.updateAnswerStatus(answerStatus.getStatusInfo(), assignmentId, studentId, classId);
            }

            Float rating = ratingBar.getRating();

            if (rating > 0) {
                answerRecord.setReviseStatus("1");
            } else {
                answerRecord.setReviseStatus("0");
            }

            saveAnswers();

        }
    }

    /**
     * Replaces rather than merges: the answer row and all messages for this question, assignment
     * and student are deleted, then written again from answerRecord and answerList.
     */
    final void saveAnswers() {

        dataManager.deleteAnswer(answerRecord.getQuestionId(), answerRecord.getAssignmentId(),
                answerRecord.getStudentId());

        dataManager.saveAnswer(answerRecord);

        dataManager.deleteMessages(answerRecord.getQuestionId(), answerRecord.getAssignmentId(),
                answerRecord.getStudentId());

        List<ChatMessage> messageList = new ArrayList<ChatMessage>();

        for (ChatMessage currentanswer : answerList) {
            // Type "100" markers are left out because onCreate and the next button rebuild them
            // from the student's submit times each time a student is loaded.
            if (!currentanswer.getType().equals("100")) {
                messageList.add(currentanswer);
            }

        }

        dataManager.saveMessages(messageList);

    }

    // 当前学生的作业答题目录
    String getAssignmentAnswerDir() {
        // Unlike getQuestionPath, this path ends with a separator.
        return HttpUtils.getStudentDir(userInfo.getUserId(), assignmentId, studentId, classId) + File.separator
                + assignmentId + File.separator;
    }

    private void onPlaybackFinished() {
        // Only clears the playing flag; the index and animations are left as they are.
        isPlaying = false;
    }

    /**
     * Handles clicks by view id: the expand row, the back row and the next button.
     */
    public void doBtnAction(View source) {

        switch (source.getId()) {

        case R.id.viqd_ll_exp:
            if (isExpanded) {
                setExpanded(false, hasAttachments);
            } else {
                setExpanded(true, hasAttachments);
            }
            break;

        case R.id.aa_ll_back:
            // In mode 0 the rating and answers are saved before the screen goes back.
            if (mode == 0) {
                saveAndRate();
            }
            onBackPressed();
            break;

        case R.id.aa_btn_next_button:
            // isFastDoubleClick and isLocked keep repeated taps from advancing more than once.
            if (!HttpUtils.isFastDoubleClick() && !isLocked) {
                if (mode == 0) {
                    saveAndRate();
                }

                // With three students and currentStudentIndex 2 the check 2 < 2 fails, so the
                // activity finishes without saving anything beyond saveAndRate.
                int totalStudents = students.size();
                // The button only moves on while another entry remains in students. On the
                // last entry it just finishes.
                if (currentStudentIndex < totalStudents - 1) {
                    // Message 7 is posted before the lookup, and message 8 after it on both the
                    // success and failure paths.
                    uiHandler.sendEmptyMessage(7);
                    currentStudentIndex = currentStudentIndex + 1;

                    NameMapping nameMapping = students.get(currentStudentIndex);
                    String nextStudentId = nameMapping.getStudentId();

                    boolean success = true;

                    // The class id for this check comes from SessionManager's current class, not
                    // from the classId field.
                    String currentClassId = SessionManager.getInstance().getCurrentClass().getClassId();
                    String userId = SessionManager.getInstance().getUserId();
                    Student student = MyApplication.getDataManager().getStudent(assignmentId, userId,
                            currentClassId, nextStudentId);

                    AnswerStatus answerStatus = MyApplication.getDataManager().getAnswerStatus(assignmentId,
                            nextStudentId, currentClassId);

                    // The next student can be opened only when both rows exist and: student status
                    // "5" with answer status "5", "6" or "7", or student status "8", "9" or "10"
                    // with answer status "8", "9" or "10". For example, student "5" with answer
                    // "6" opens; student "4", or a missing row, does not.
                    if (student != null && answerStatus != null) {
                        String status = student.getStatus();

                        if (status.equals("0")) {
                            success = false;
                        } else if (status.equals("1")) {
                            success = false;
                        } else if (status.equals("4")) {
                            success = false;
                        } else if (status.equals("5")) {
                            if (answerStatus.getStatus().equals("5") || answerStatus.getStatus().equals("6")
                                    || answerStatus.getStatus().equals("7")) {
                                success = true;
                            } else {
                                success = false;
                            }
                        } else if (status.equals("8") || status.equals("9") || status.equals("10")) {
                            if (answerStatus.getStatus().equals("8") || answerStatus.getStatus().equals("9")
                                    || answerStatus.getStatus().equals("10")) {
                                success = true;
                            } else {
                                success = false;
                            }
                        } else {
                            success = false;
                        }
                    } else {
                        success = false;
                    }

                    if (!success) {
                        // The index goes back to the student still shown, and the activity
                        // finishes.
                        currentStudentIndex = currentStudentIndex - 1;
                        uiHandler.sendEmptyMessage(8);
                        finish();
                    } else {

                        studentId = nameMapping.getStudentId();

                        refreshMessage();

                        // 更新答题界面

                        int statusType = 0;
                        String questionClassUserId = SessionManager.getInstance().getUserId();
                        String questionClasId = SessionManager.getInstance().getCurrentClass().getClassId();
                        Student stud = MyApplication.getDataManager().getStudent(assignmentId, questionClassUserId,
                                questionClasId, studentId);
                        if (stud == null) {
                            statusType = 5;
                        } else {

                            if (Integer.parseInt(stud.getSubStatus()) > 0) {

                                statusType = 5;
                            } else {

                                if (Integer.parseInt(stud.getStatus()) == 0 || Integer.parseInt(stud.getStatus()) == 1
                                        || Integer.parseInt(stud.getStatus()) == 2) {
                                    statusType = 5;
                                } else if (Integer.parseInt(stud.getStatus()) == 4) {
                                    statusType = 0;
                                } else if (Integer.parseInt(stud.getStatus()) == 5) {
                                    AnswerStatus nextAnswerStatus = MyApplication.getDataManager().getAnswerStatus(assignmentId,
                                            studentId, questionClasId);

                                    if (nextAnswerStatus == null) {
                                        statusType = 0;
                                    } else if (Integer.parseInt(nextAnswerStatus.getStatus()) == 5) {
                                        statusType = 2;
                                    } else if (Integer.parseInt(nextAnswerStatus.getStatus()) == 6) {
                                        statusType = 2;
                                    } else if (Integer.parseInt(nextAnswerStatus.getStatus()) == 7) {
                                        statusType = 1;
                                    }
                                } else if (Integer.parseInt(stud.getStatus()) == 8) {
                                    statusType = 3;
                                } else if (Integer.parseInt(stud.getStatus()) == 9) {
                                    statusType = 3;
                                } else if (Integer.parseInt(stud.getStatus()) == 10) {
                                    statusType = 4;
                                } else {
                                    statusType = 5;
                                }
                            }
                        }

                        // 判断是编辑还是查阅
                        if (statusType == 2 || statusType == 1) {
                            mode = 0;
                            bottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            mode = 1;
                            bottomLayout.setVisibility(View.GONE);
                        }

                        // 创建问题答题记录
                        answerRecord = dataManager.getAnswer(currentQuestion.getId(), assignment.getId(), studentId);

                        if (answerRecord == null) {
                            answerRecord = new StudentAnswer();
                            answerRecord.setStudentId(studentId);
                            answerRecord.setAssignmentId(assignment.getId());
                            answerRecord.setQuestionId(currentQuestion.getId());
                            answerRecord.setClassId(classId);
                        }

                        answerList = dataManager.getMessages(currentQuestion.getId(), assignment.getId(), studentId);

                        if (answerList == null) {
                            answerList = new ArrayList<ChatMessage>();
                        }

                        // 首次提交状态的放到首位
                        Student s = dataManager.getStudent(assignment.getId(), this.userId, classId, studentId);
                        String firstSubmitTime = s != null ? s.getFirstSubmitTime() : null;
                        if (s != null && HttpUtils.isNotEmpty(firstSubmitTime)) {
                            if (Long.parseLong(firstSubmitTime) > 0) {
                                ChatMessage answer = new ChatMessage();
                                answer.setType("100"); // 100提示信息
                                answer.setContent(s.getFirstSubmitTime());
                                answerList.add(0, answer);
                            }
                        }
                        // 最后提交状态的反馈放到对应位置
                        String lastSubmitTime = s != null ? s.getLastSubmitTime() : null;
                        if (HttpUtils.isNotEmpty(lastSubmitTime) && Long.parseLong(lastSubmitTime) > 0) {
                            ChatMessage answer = new ChatMessage();
                            answer.setType("100"); // 100提示信息
                            answer.setContent(lastSubmitTime);
                            int index = 0;
                            // Same placement rule as in onCreate: the marker goes before the first
                            // entry whose sendFlag is "1", or at the end when there is none.
                            while (index < answerList.size() && !answerList.get(index).getSendFlag().equals("1")) {
                                index++;
                            }
                            answerList.add(index, answer);
                        }

                        chatAdapter.updateData(answerList, assignmentId, questionId, studentId, classId, mode);

                        // Recomputed after loading so that new entries for this student continue
                        // from the highest sequence in their messages.
                        updateNextSequence();

                        // Set RatingBar;
                        if (mode == 0) {
                            ratingBar.setIsIndicator(false);
                            Float rating = Float.parseFloat(answerRecord.getRating());

                            if (rating > 0) {
                                ratingBar.setRating(rating);
                            } else {
                                ratingBar.setRating(4);
                                answerRecord.setRating("4");
                            }
                        } else {
                            ratingBar.setIsIndicator(true);
                            Float rating = Float.parseFloat(answerRecord.getRating());

                            if (rating >= 0) {
                                ratingBar.setRating(rating);
                            }
                        }
                        uiHandler.sendEmptyMessage(8);
                    }
                } else {
                    finish();
                }
            }

            break;

        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 with RESULT_OK opens CameraActivity on the image at cameraPath, as request 1.
        if (requestCode == 0 && resultCode == RESULT_OK) {

            Intent intent = new Intent(AnswerActivity.this, CameraActivity.class);
            intent.putExtra("restorePath", cameraPath);
            startActivityForResult(intent, 1);
        } else if (requestCode == 1 && resultCode == 2) {
            moreChooseLayout.setVisibility(View.GONE);

            String dir = getQuestionPath(questionIndex);
            updateNextSequence();

            final String imageName = new StringBuilder().append(nextSequence).append(".cmimg").toString();

            if (!HttpUtils.copyFile(cameraPath, new StringBuilder().append(dir).append(File.separator)
                    .append(imageName).toString())) {
                // When the copy fails, only a toast appears and no entry is added.
                Toast.makeText(AnswerActivity.this, "图片已损坏", Toast.LENGTH_SHORT).show();
            } else {
                if (cameraPath.length() > 0) {
                    ChatMessage answer = createAnswer("2");
                    // The content is stored as the relative path <question id>/<image name>, not
                    // as an absolute path.
                    answer.setContent(new StringBuilder().append(currentQuestion.getId()).append(File.separator)
                            .append(imageName).toString());

                    answerList.add(answer);
                    // Each added image is written to the database at once and pushed to the
                    // adapter.
                    saveAnswers();
                    chatAdapter.updateData(answerList, assignmentId, questionId, studentId, classId, mode);
                }
            }

        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {

                moreChooseLayout.setVisibility(View.GONE);
                if (data != null) {
                    Uri uri = data.getData();

                    String imgPath = HttpUtils.getPathFromUri(this, uri);

                    if (imgPath != null) {
                        String path = getQuestionPath(questionIndex);
                        updateNextSequence();

                        final String imageName = new StringBuilder().append(nextSequence).append(".cmimg").toString();

                        if (!HttpUtils.copyFile(imgPath, new StringBuilder().append(path).append(File.separator)
                                .append(imageName).toString())) {
                            Toast.makeText(AnswerActivity.this, "图片已损坏", Toast.LENGTH_SHORT).show();
                        } else {
                            if (cameraPath.length() > 0) {
                                ChatMessage answer = createAnswer("2");
                                answer.setContent(new StringBuilder().append(currentQuestion.getId())
                                        .append(File.separator).append(imageName).toString());

                                answerList.add(answer);
                                saveAnswers();
                                chatAdapter.updateData(answerList, assignmentId, questionId, studentId, classId, mode);

                            }
                        }

                    }
                }
            }

        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Playback position and file path are read here before the super call; onResume uses them.
        playbackPosition = savedInstanceState.getInt("position");
        String path = savedInstanceState.getString("path");
        if (path != null) {
            restoredFile = new File(path);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Seeks only when a file was restored and the saved position is above 0, then clears the
        // position so later resumes do not seek again.
        if (restoredFile != null && playbackPosition > 0) {
            mediaPlayer.seekTo(playbackPosition);

            playbackPosition = 0;
        }

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the playback position and, when set, the file path, along with the SessionManager
        // singleton that onCreate restores.
        outState.putInt("position", playbackPosition);
        if (restoredFile != null) {
            outState.putString("path", restoredFile.getAbsolutePath());
        }

        outState.putSerializable("UserInfo", SessionManager.getInstance());

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        // Remembers the playback position in milliseconds before stopping, so it can be saved and
        // used again on resume.
        if (mediaPlayer.isPlaying()) {
            playbackPosition = mediaPlayer.getCurrentPosition();

            mediaPlayer.stop();
        }

        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // The Back key saves the rating and answers in mode 0; super.onKeyDown still runs, so the
        // default back handling is kept.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mode == 0) {
                saveAndRate();
            }
        }

        return super.onKeyDown(keyCode, e);
    }

    /**
     * Playback position in milliseconds, written in onPause and onRestoreInstanceState and cleared
     * after a seek in onResume.
     */
    private int playbackPosition;

    /**
     * Set only in onRestoreInstanceState, from the saved "path" string.
     */
    private File restoredFile;
}
