/*
 * Handler task for a failed or rejected connection: it only dismisses ChatActivity's loading
 * dialog, which it reaches through the callback that posted it.
 */
package com.mirodor.classmate.yjt.chat;

final class ChatConnectErrorTask implements Runnable {
    final ChatConnectCallback callback;

    ChatConnectErrorTask(ChatConnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity.loadingDialog.dismiss();
    }
}
