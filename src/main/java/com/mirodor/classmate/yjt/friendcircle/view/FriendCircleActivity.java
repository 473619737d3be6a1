/*
 * Shows a pull-to-refresh feed of messages and lets the user like, unlike, comment on, delete and
 * mark read each message. Each action method starts a new Thread running one Runnable task. The
 * task calls the server or reads the local cache, changes the shared messages list in place, then
 * posts an integer code to handler. That handler, a FriendCircleHandler, updates the adapter and
 * dialogs on the main thread. CircleAdapter reports row actions through ItemActionListener, while
 * the reply popup and SendCommentClickListener collect comment text. onResume fetches from the
 * server when the network is available and otherwise reads the cached file. The SessionManager
 * singleton is saved to the instance-state bundle and restored from it.
 */
package com.mirodor.classmate.yjt.friendcircle.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.publish.view.PublishActivity;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.friendcircle.adapter.CircleAdapter;
import com.mirodor.classmate.yjt.model.CircleMessage;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleActivity extends Activity {

    private static final String logTag = "YJT-" + FriendCircleActivity.class.getSimpleName();

    /**
     * Routes CircleAdapter row callbacks into this activity. Like, unlike, mark-read and delete go
     * straight to the task starters, reply opens the input popup, and a long-pressed comment opens
     * a one-item delete dialog.
     */
    private final class ItemActionListener implements CircleAdapter.ItemActionCallback {

        @Override
        public final void onFavour(final String messageId) {
            favourMessage(messageId);
        }

        @Override
        public final void onUnfavour(final String messageId) {
            unfavourMessage(messageId);
        }

        @Override
        public final void onReply(final String messageId, final String targetUserId, final String targetUserName) {
            // The input is cleared and the send button's listener is replaced on every reply, so
            // sending always targets the message and user from the latest tap.
            replyInput.setText("");
            replyInput.setFocusable(true);
            replyInput.requestFocus();
            inputPopup.setFocusable(true);//定位后点击输入框可以获取焦点并弹出输入键盘
            //以下两行代码可让输入框上移
            inputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            inputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            inputPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

            // The field is set here, before the dismiss listener that reads it is attached below.
            inputMethodManager = (InputMethodManager) FriendCircleActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput toggles rather than forces the keyboard. ReplyDismissListener
            // toggles it again when this popup closes.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            inputPopup.setOnDismissListener(new ReplyDismissListener(FriendCircleActivity.this));
            sendButton.setOnClickListener(new SendCommentClickListener(FriendCircleActivity.this, messageId, targetUserId, targetUserName));

            if (actionPopup != null) actionPopup.dismiss();
        }

        @Override
        public final void onMarkRead(final String messageId) {
            markMessageRead(messageId);
        }

        @Override
        public final void onDelete(final String messageId) {
            deleteMessage(messageId);
        }

        @Override
        public final void onLongPressComment(final String creatorId, final String messageCommentId) {
            // The dialog's single item passes the comment's creator and comment ID to
            // CommentDeleteClickListener. Touching outside the dialog closes it.
            new AlertDialog.Builder(FriendCircleActivity.this)
                    .setItems(new String[]{"删除"}, new CommentDeleteClickListener(FriendCircleActivity.this, creatorId, messageCommentId))
                    .show()
                    .setCanceledOnTouchOutside(true);
        }

    }

    /**
     * Created in a field initializer with the no-argument Handler constructor, so it binds to the
     * looper of the thread that constructs the activity, which is the main thread.
     */
    Handler handler = new FriendCircleHandler(this);

    PullToRefreshListView refreshListView;

    /**
     * Reset to 0 in onCreate and at every onResume before loading.
     */
    int pageIndex;

    /**
     * 当前所有消息列表
     */
    List messages;

    CircleAdapter adapter;

    /**
     * The per-row action popup. It is dismissed in onPause and whenever a reply opens the input
     * popup.
     */
    PopupWindow actionPopup;

    PopupWindow inputPopup;

    /**
     * 用来设置软键盘的显示与隐藏
     */
    InputMethodManager inputMethodManager;

    EditText replyInput;

    private Button sendButton;
    private RelativeLayout rootLayout;

    /**
     * FriendCircleHandler creates this lazily on the first delete and reuses it afterwards.
     */
    ProgressDialog progressDialog;

    /**
     * Each starter holds the activity's lock only while starting its thread, and the task body
     * runs outside the lock. Two quick taps therefore start two independent tasks.
     */
    private synchronized void loadLocalMessages() {
        new Thread(new LocalMessagesLoadTask(this)).start();
    }

    private synchronized void deleteMessage(final String messageId) {
        new Thread(new DeleteMessageTask(this, messageId)).start();
    }

    final synchronized void deleteComment(final String creatorId, final String messageCommentId) {
        new Thread(new CommentDeleteTask(this, messageCommentId, creatorId)).start();
    }

    final synchronized void sendComment(final String messageId, final String comment, final String targetUserId, final String targetUserName) {
        new Thread(new CommentMessageTask(this, messageId, comment, targetUserId, targetUserName)).start();
    }

    final synchronized void fetchMessages() {
        new Thread(new MessageRefreshTask(this)).start();
    }

    private synchronized void markMessageRead(final String messageId) {
        new Thread(new MarkMessageReadTask(this, messageId)).start();
    }

    private synchronized void favourMessage(final String messageId) {
        new Thread(new FavourMessageTask(this, messageId)).start();
    }

    private synchronized void unfavourMessage(final String messageId) {
        new Thread(new UnfavourMessageTask(this, messageId)).start();
    }

    /**
     * 以逗号拼接当前所有消息的ID
     */
    final String getMessageIds() {
        // Builds a comma-separated ID list with no separator before the first entry. For example,
        // messages with IDs 5, 7 and 9 give "5,7,9", and an empty list gives an empty string.
        String ids = "";
        int index = 0;
        // The raw list is cast on the assumption that it holds only CircleMessage. Any other
        // element type throws ClassCastException here.
        for (CircleMessage msg : (List<CircleMessage>) messages) {
            ids = index == 0 ? ids + msg.getMessageId() : ids + "," + msg.getMessageId();
            index++;
        }
        return ids;
    }

    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.afc_ll_action:
                // Before PublishActivity opens, the saved temporary-image preference and its
                // static selection are cleared so a new post starts empty. FLAG_ACTIVITY_CLEAR_TOP
                // closes any activities above an existing PublishActivity instead of stacking
                // another one on top.
                SharedPreferences sharedPreferences = getSharedPreferences("myApp", Context.MODE_PRIVATE);
                sharedPreferences.edit().remove("pref_temp_images").commit();
                PublishActivity.selectedImages.clear();
                Intent intent = new Intent(FriendCircleActivity.this, PublishActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.afc_ll_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation, the session saved by onSaveInstanceState is copied back into the
        // singleton before any view or task reads it.
        if (savedInstanceState != null) {
            SessionManager sm = (SessionManager) savedInstanceState.getSerializable("UserInfo");
            if (sm != null)
                SessionManager.getInstance().restore(sm);
        }

        setContentView(R.layout.activity_friend_circle);
        pageIndex = 0;
        // The list must exist before the adapter is built from it below. The tasks then change
        // this same list in place.
        messages = new ArrayList<>();

        rootLayout = (RelativeLayout) findViewById(R.id.friend_circle);

        View actionView = getLayoutInflater().inflate(R.layout.fc_reply, null);
        // Making the popup focusable lets key events, including back handled by
        // BackKeyDismissListener, reach actionView.
        actionPopup = new PopupWindow(actionView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        actionPopup.setAnimationStyle(R.style.reply_window_anim2);
        actionPopup.setOutsideTouchable(true);
        HttpUtils.applyPopupStyle(actionPopup);
        actionView.setFocusable(true);
        actionView.setFocusableInTouchMode(true);
        actionView.setOnKeyListener(new BackKeyDismissListener(this));

        View inputView = getLayoutInflater().inflate(R.layout.fc__replay_input, null);
        inputPopup = new PopupWindow(inputView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        inputPopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        inputPopup.setOutsideTouchable(true);
        replyInput = (EditText) inputView.findViewById(R.id.reply);
        sendButton = (Button) inputView.findViewById(R.id.send_msg);

        refreshListView = (PullToRefreshListView) findViewById(R.id.afc_pull_refresh_list);

        refreshListView.setOnRefreshListener(new PullRefreshListener(this));

        refreshListView.setOnTouchListener(new PopupTouchDismissListener(this));
        ListView listView = refreshListView.getRefreshableView();
        listView.setOnTouchListener(new ListTouchDismissListener(this));

        adapter = new CircleAdapter(this, messages, actionPopup, inputPopup, new ItemActionListener());
        refreshListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        refreshListView.getRefreshableView().setAdapter(adapter);

        // BOTH enables pulling from the top and from the bottom. Only the end (footer) labels are
        // replaced, because getLoadingLayoutProxy(false, true) selects the end layout only.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the row popup so it does not stay attached while the activity is in the
        // background.
        if (actionPopup != null) actionPopup.dismiss();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the offline path, the cached JSON is read in the background and 264 is posted at
        // once, which shows a toast and ends any refresh animation. The cached result arrives
        // later as 256, and only if it matches the current user and class.
        if (!HttpUtils.isNetworkAvailable(this)) {
            pageIndex = 0;
            loadLocalMessages();
            handler.sendEmptyMessage(264);
            return;
        }
        pageIndex = 0;
        fetchMessages();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The singleton is stored as a Serializable so onCreate can restore it when the activity
        // is recreated.
        outState.putSerializable("UserInfo", SessionManager.getInstance());
        super.onSaveInstanceState(outState);
    }
}
