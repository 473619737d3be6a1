package com.mirodor.classmate.yjt.friendcircle.view;

import android.content.DialogInterface;

final class CommentDeleteClickListener implements DialogInterface.OnClickListener {
    final FriendCircleActivity activity;
    private final String messageCommentId;
    private final String creatorId;

    CommentDeleteClickListener(FriendCircleActivity friendCircleActivity, String str, String str2) {
        this.activity = friendCircleActivity;
        this.messageCommentId = str;
        this.creatorId = str2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.deleteComment(this.messageCommentId, this.creatorId);
    }
}
