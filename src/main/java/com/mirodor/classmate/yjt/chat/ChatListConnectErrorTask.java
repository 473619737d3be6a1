/*
 * Handler task for a failed or rejected connection: it only dismisses ChatListActivity's loading
 * dialog, which it reaches through the callback that posted it.
 */
package com.mirodor.classmate.yjt.chat;

final class ChatListConnectErrorTask implements Runnable {
    final ChatListConnectCallback callback;

    ChatListConnectErrorTask(ChatListConnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity.loadingDialog.dismiss();
    }
}
