/*
 * Receives the outcome of a Rong IM connection attempt made for ChatListActivity and posts the
 * follow-up work through that activity's handler instead of running it on the callback's thread.
 * An error and a rejected token both post ChatListConnectErrorTask, and success posts
 * ChatListConnectSuccessTask.
 */
package com.mirodor.classmate.yjt.chat;

import android.util.Log;

import io.rong.imlib.RongIMClient;

final class ChatListConnectCallback extends RongIMClient.ConnectCallback {
    final ChatListActivity activity;

    ChatListConnectCallback(ChatListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onError(RongIMClient.ErrorCode errorCode) {
        Log.e(ChatListActivity.TAG, "----token－－－－－onError------:");
        this.activity.handler.post(new ChatListConnectErrorTask(this));
    }

    @Override
    public final void onSuccess(Object userId) {
        Log.e(ChatListActivity.TAG, "----token－－－－－onSuccess------:");
        // The connected user id is ignored; success only leads to dismissing the dialog and
        // handling the intent.
        this.activity.handler.post(new ChatListConnectSuccessTask(this));
    }

    @Override
    public final void onTokenIncorrect() {
        // A rejected token clears the loading dialog, as a failed connection does.
        Log.e(ChatListActivity.TAG, "----token－－－－－onTokenIncorrect------:");
        this.activity.handler.post(new ChatListConnectErrorTask(this));
    }
}
