/*
 * Dialog button handler that passes the stored creator id and comment id to the activity's
 * deleteComment, whatever button index it receives.
 */
package com.mirodor.classmate.yjt.friendcircle.view;

import android.content.DialogInterface;

final class CommentDeleteClickListener implements DialogInterface.OnClickListener {
    final FriendCircleActivity activity;
    private final String creatorId;
    private final String messageCommentId;

    CommentDeleteClickListener(FriendCircleActivity activity, String creatorId, String messageCommentId) {
        this.activity = activity;
        this.creatorId = creatorId;
        this.messageCommentId = messageCommentId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so this listener belongs only on the button that confirms
        // deletion.
        this.activity.deleteComment(this.creatorId, this.messageCommentId);
    }
}
