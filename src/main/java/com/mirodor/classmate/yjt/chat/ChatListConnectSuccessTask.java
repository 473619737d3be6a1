/*
 * Handler task for a successful connection: it dismisses ChatListActivity's loading dialog first,
 * then passes the activity's current intent to handleIntent.
 */
package com.mirodor.classmate.yjt.chat;

import android.content.Intent;

final class ChatListConnectSuccessTask implements Runnable {
    final ChatListConnectCallback callback;

    ChatListConnectSuccessTask(ChatListConnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity.loadingDialog.dismiss();
        Intent intent = this.callback.activity.getIntent();
        // With no intent, the dialog is still dismissed and nothing else happens.
        if (intent != null)
            this.callback.activity.handleIntent(intent);
    }
}
