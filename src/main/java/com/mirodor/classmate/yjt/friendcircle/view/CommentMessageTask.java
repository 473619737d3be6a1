/*
 * Posts a comment or reply on a background thread and, on success, adds a matching MessageComment
 * to the in-memory message so the list can redraw it. FriendCircleActivity.sendComment starts it
 * with text taken from the reply input. The task reads the token and current user from
 * SessionManager and sends the request through HttpUtils.request. It reports back only through the
 * activity's handler: 260 on success, or 261 on a non-zero errorCode or any exception.
 */
package com.mirodor.classmate.yjt.friendcircle.view;

import android.util.Log;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.CircleMessage;
import com.mirodor.classmate.yjt.model.MessageComment;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class CommentMessageTask implements Runnable {

    final FriendCircleActivity activity;
    private final String messageId;
    private final String comment;
    private final String targetUserId;
    private final String targetUserName;


    CommentMessageTask(FriendCircleActivity activity, String messageId, String comment, String targetUserId, String targetUserName) {
        this.activity = activity;
        this.messageId = messageId;
        this.comment = comment;
        this.targetUserId = targetUserId;
        this.targetUserName = targetUserName;
    }

    @Override
    public final void run() {
        String tokenId;
        try {
            tokenId = SessionManager.getInstance().getTokenId();
            String url = "http://203.0.113.10:80/app/mobile/Common.action?commentMessage=";
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokenId", tokenId);
            params.put("messageId", messageId);
            params.put("targetUserId", targetUserId);
            // The text is URL-encoded as UTF-8 only for the request parameter. The local
            // MessageComment built below keeps the raw text, so the list shows what the user
            // typed.
            params.put("comment", URLEncoder.encode(comment, "UTF-8"));
            String res = HttpUtils.request(url, params, -1, -1);
            Log.i("--0000--", res);
            JSONObject jsonObject = new JSONObject(res);
            // Only errorCode 0 counts as success. Any other code goes to the else branch, and a
            // missing key or unparsable response throws into the catch; both send 261.
            if (jsonObject.getInt("errorCode") == 0) {
                String messageCommentId = jsonObject.getString("messageCommentId");
                // Every message with a matching ID gets the new comment, because the loop does not
                // stop at the first match. The server-issued messageCommentId is stored so the
                // comment can later be deleted by ID.
                for (Iterator iterator = activity.messages.iterator(); iterator.hasNext(); ) {
                    CircleMessage msg = (CircleMessage) iterator.next();
                    if (messageId.equals(msg.getMessageId())) {
                        List commentList = msg.getCommentList();
                        MessageComment messageComment = new MessageComment();
                        messageComment.setComment(comment);
                        messageComment.setCommentUserId(SessionManager.getInstance().getUserId());
                        messageComment.setCommentUserName(SessionManager.getInstance().getUserName());
                        messageComment.setTargetUserId(targetUserId);
                        messageComment.setTargetUserName(targetUserName);
                        messageComment.setMessageCommentId(messageCommentId);
                        commentList.add(messageComment);
                        msg.setCommentList(commentList);
                    }
                }
                // 260 makes FriendCircleHandler re-read activity.messages into the adapter on the
                // main thread. It is sent even when no message matched the ID.
                activity.handler.sendEmptyMessage(260);
            } else {
                activity.handler.sendEmptyMessage(261);
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(261);
        }
    }

}
