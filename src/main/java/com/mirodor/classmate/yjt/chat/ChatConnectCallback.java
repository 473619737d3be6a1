/*
 * Receives the outcome of a Rong IM connection attempt made for ChatActivity and posts the
 * follow-up work through the activity's handler instead of running it on the callback's thread. An
 * error and a rejected token both post ChatConnectErrorTask, and success posts
 * ChatConnectSuccessTask.
 */
package com.mirodor.classmate.yjt.chat;

import android.util.Log;

import io.rong.imlib.RongIMClient;

final class ChatConnectCallback extends RongIMClient.ConnectCallback {
    final ChatActivity activity;

    ChatConnectCallback(ChatActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onError(RongIMClient.ErrorCode errorCode) {
        Log.e(ChatActivity.TAG, "----token－－－－－onError------:");
        this.activity.handler.post(new ChatConnectErrorTask(this));
    }

    @Override
    public final void onSuccess(Object userId) {
        Log.e(ChatActivity.TAG, "----token－－－－－onSuccess------:");
        // The connected user id is ignored; success only leads to dismissing the dialog and
        // handling the intent.
        this.activity.handler.post(new ChatConnectSuccessTask(this));
    }

    @Override
    public final void onTokenIncorrect() {
        // A rejected token clears the loading dialog, as a failed connection does.
        Log.e(ChatActivity.TAG, "----token－－－－－onTokenIncorrect------:");
        this.activity.handler.post(new ChatConnectErrorTask(this));
    }
}
