/*
 * Asks the server to delete one comment, then updates the activity's shared messages list and
 * signals through its handler. It posts 274 first and sends the deletion request with the session
 * token. When the reply's errorCode is 0 it strips the comment from the in-memory list and posts
 * 275. Otherwise it posts 276, and it does the same on any exception, such as a network error or a
 * reply that is not JSON.
 */
package com.mirodor.classmate.yjt.friendcircle.view;

import android.util.Log;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.CircleMessage;
import com.mirodor.classmate.yjt.model.MessageComment;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class CommentDeleteTask implements Runnable {
    final FriendCircleActivity activity;
    private final String creatorId;
    private final String messageCommentId;

    /**
     * Note the argument order: the comment id comes first and the creator id second, the reverse
     * of CommentDeleteClickListener's constructor.
     */
    CommentDeleteTask(FriendCircleActivity activity, String messageCommentId, String creatorId) {
        this.activity = activity;
        this.messageCommentId = messageCommentId;
        this.creatorId = creatorId;
    }

    @Override
    public final void run() {
        try {
            this.activity.handler.sendEmptyMessage(274);
            String tokenId = SessionManager.getInstance().getTokenId();
            Log.i("--00001--", "messageCommentId:" + this.messageCommentId);
            String commentId = this.messageCommentId;
            Map params = new HashMap();
            params.put("tokenId", tokenId);
            params.put("messageCommentId", commentId);
            String response = HttpUtils.request("http://203.0.113.10:80/service/mobile/Common.action?deleteClsMsgComment=", params, -1, -1);
            Log.i("--00001--", response);
            // getInt throws if errorCode is absent, which lands in the catch and posts 276.
            if (new JSONObject(response).getInt("errorCode") == 0) {
                Log.i("--00001--", "哈哈, 删除评论成功");
                // Rebuild the list without the deleted comment
                List updatedMessages = new ArrayList();
                for (CircleMessage circleMessage : (List<CircleMessage>) this.activity.messages) {
                    // Only messages whose creator id equals the stored one are scanned. A comment
                    // with the same id under any other message is kept.
                    if (this.creatorId.equals(circleMessage.getCreatorId())) {
                        List remainingComments = new ArrayList();
                        for (MessageComment messageComment : (List<MessageComment>) circleMessage.getCommentList()) {
                            if (!messageComment.getMessageCommentId().equals(this.messageCommentId)) {
                                remainingComments.add(messageComment);
                            }
                        }
                        circleMessage.setCommentList(remainingComments);
                        updatedMessages.add(circleMessage);
                    } else {
                        updatedMessages.add(circleMessage);
                    }
                }
                // Clearing and refilling keeps the activity's list object the same, so anything
                // already referring to it sees the new contents.
                this.activity.messages.clear();
                this.activity.messages.addAll(updatedMessages);
                this.activity.handler.sendEmptyMessage(275);
                return;
            }
            this.activity.handler.sendEmptyMessage(276);
        } catch (Exception e) {
            this.activity.handler.sendEmptyMessage(276);
        }
    }
}
