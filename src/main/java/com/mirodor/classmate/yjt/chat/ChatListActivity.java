package com.mirodor.classmate.yjt.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.SessionManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;

/**
 * The chat list (rong://<package>/conversationlist): connects with the session's chat token behind a loading
 * dialog, then shows the conversations.
 */
public class ChatListActivity extends FragmentActivity {
    static final String TAG = "ChatListActivity";
    final Handler handler = new Handler();
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.chat_connecting));
        loadingDialog.show();
        try {
            RongIM.connect(SessionManager.getInstance().getChatToken(), new ChatListConnectCallback(this));
        } catch (Exception e) {
            handler.post(new ChatListDismissTask(this));
        }
    }

    void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        ((ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.conversationlist)).setUri(uri != null
                ? uri : Uri.parse("rong://" + getPackageName()).buildUpon().appendPath("conversationlist").build());
    }
}
