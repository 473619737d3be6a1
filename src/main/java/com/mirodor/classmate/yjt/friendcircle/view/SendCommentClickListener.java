/*
 * Handles the reply popup's send button for the message and reply target captured when the popup
 * opened. Empty text is ignored and the popup stays open. Otherwise it starts the upload through
 * activity.sendComment and dismisses the popup, which also toggles the keyboard through
 * ReplyDismissListener.
 */
package com.mirodor.classmate.yjt.friendcircle.view;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

final class SendCommentClickListener implements View.OnClickListener {
    final FriendCircleActivity activity;

    private final String messageId;
    private final String targetUserId;
    private final String targetUserName;

    SendCommentClickListener(FriendCircleActivity activity, String messageId, String targetUserId, String targetUserName) {
        this.activity = activity;
        this.messageId = messageId;
        this.targetUserId = targetUserId;
        this.targetUserName = targetUserName;
    }

    @Override
    public final void onClick(View view) {
        String comment = activity.replyInput.getText().toString();
        // TextUtils.isEmpty rejects only a zero-length string, so text made only of spaces is
        // still sent.
        if (!TextUtils.isEmpty(comment)) {
            Log.i("8888", "comment:" + comment);
            activity.sendComment(messageId, comment, targetUserId, targetUserName);
            activity.inputPopup.dismiss();
        }
    }
}
