/*
 * Runnable that dismisses ChatListActivity's loading dialog when run, holding the activity
 * directly rather than a connection callback.
 */
package com.mirodor.classmate.yjt.chat;

final class ChatListDismissTask implements Runnable {
    final ChatListActivity activity;

    ChatListDismissTask(ChatListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.loadingDialog.dismiss();
    }
}
