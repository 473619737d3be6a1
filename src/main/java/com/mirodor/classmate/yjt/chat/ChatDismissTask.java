/*
 * Runnable that dismisses ChatActivity's loading dialog when run, holding the activity directly
 * rather than a connection callback.
 */
package com.mirodor.classmate.yjt.chat;

final class ChatDismissTask implements Runnable {
    final ChatActivity activity;

    ChatDismissTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.loadingDialog.dismiss();
    }
}
