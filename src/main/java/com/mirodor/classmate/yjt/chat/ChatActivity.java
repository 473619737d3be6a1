package com.mirodor.classmate.yjt.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.UserInfo;

/**
 * One conversation (rong://<package>/conversation/<type>?targetId=...): connects with the session's chat
 * token behind a loading dialog, then shows the target's name and portrait and the messages.
 */
public class ChatActivity extends FragmentActivity {
    static final String TAG = "ChatActivity";
    final Handler handler = new Handler();
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.chat_connecting));
        loadingDialog.show();
        try {
            RongIM.connect(SessionManager.getInstance().getChatToken(), new ChatConnectCallback(this));
        } catch (Exception e) {
            handler.post(new ChatDismissTask(this));
        }
    }

    void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        String targetId = uri.getQueryParameter("targetId");
        UserInfo info = RongImManager.getInstance().getUserInfo(targetId);
        ((TextView) findViewById(R.id.chat_title)).setText(info == null ? targetId : info.getName());
        if (info != null) {
            ImageLoader loader = ImageLoader.getInstance();
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(this));
            }
            loader.displayImage(info.getPortraitUri().toString(), (ImageView) findViewById(R.id.chat_avatar));
        }
        ((ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation)).setUri(uri);
    }
}
