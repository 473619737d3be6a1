/*
 * Loads one page of class-circle messages from the server and appends them to the activity's
 * shared messages list; the activity's pageIndex chooses the page. PullRefreshListener sets
 * pageIndex to 0 or increments it before calling fetchMessages. Here pageIndex above 0 is stepped
 * back by one whenever a page comes back empty or fails, so the next pull-up asks for that same
 * page again. Page 0 first clears the list and caches the raw reply to a file. Outcomes reach the
 * activity only as handler codes: 264 with no network, 263 when auto-login fails, 256 after a page
 * is handled, and 257 on a server error or exception.
 */
package com.mirodor.classmate.yjt.friendcircle.view;

import android.util.Log;

import com.mirodor.classmate.yjt.common.AppPaths;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.CircleMessage;
import com.mirodor.classmate.yjt.model.FavourUser;
import com.mirodor.classmate.yjt.model.MessageComment;
import com.mirodor.classmate.yjt.model.MessageImage;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class MessageRefreshTask implements Runnable {
    final FriendCircleActivity activity;

    MessageRefreshTask(FriendCircleActivity friendCircleActivity) {
        this.activity = friendCircleActivity;
    }

    @Override
    public final void run() {
        if (!HttpUtils.isNetworkAvailable(this.activity)) {
            this.activity.handler.sendEmptyMessage(264);
            return;
        }
        try {
            if (!TeacherService.autoLogin(this.activity)) {
                this.activity.handler.sendEmptyMessage(263);
                return;
            }
            String tokenId = SessionManager.getInstance().getTokenId();
            // With no current class, the request is sent with classId "0".
            String classId = SessionManager.getInstance().getCurrentClass() != null ? SessionManager.getInstance().getCurrentClass().getClassId() : "0";
            String existMessageIdList = this.activity.getMessageIds();
            Log.i("--0000--", "currentPageIndex=" + this.activity.pageIndex + ",existMessageIdList=" + existMessageIdList);
            int pageIndex = this.activity.pageIndex;
            Map params = new HashMap();
            params.put("tokenId", tokenId);
            params.put("classId", classId);
            params.put("pageIndex", new StringBuilder(String.valueOf(pageIndex)).toString());
            params.put("existMessageIdList", existMessageIdList);
            // Pages are requested ten messages at a time.
            params.put("pageSize", new StringBuilder(String.valueOf(10)).toString());
            String response = HttpUtils.request("http://203.0.113.10:80/service/mobile/Common.action?refreshClassSnsMessage=", params, -1, -1);
            Log.i("--0000--", response);
            JSONObject result = new JSONObject(response);
            // Any errorCode other than 0 skips parsing and goes to the rollback and 257 below.
            if (result.getInt("errorCode") == 0) {
                // A first-page load replaces both the whole list and the cached copy: the old file
                // is deleted, then the new reply is written to AppPaths.bjqMsgTmpJsonPath. This
                // happens before the array is checked, so an empty first page leaves the list
                // empty.
                if (this.activity.pageIndex == 0) {
                    this.activity.messages.clear();
                    String cachePath = AppPaths.bjqMsgTmpJsonPath;
                    File file = new File(cachePath);
                    if (file.exists()) {
                        HttpUtils.deleteFile(file);
                    }
                    HttpUtils.writeStringToFile(response, cachePath);
                }
                JSONArray messageArray = result.getJSONArray("clsMsgInfoList");
                if (messageArray == null || messageArray.length() == 0) {
                    // Nothing new on this page: step back to the previous one
                    if (this.activity.pageIndex > 0) {
                        this.activity.pageIndex--;
                    }
                    this.activity.handler.sendEmptyMessage(256);
                    return;
                }
                // Each entry must carry every key read with getString, getInt or getJSONArray. A
                // missing key throws, and the catch rolls pageIndex back and posts 257, but
                // entries added before it stay in the list.
                for (int i = 0; i < messageArray.length(); i++) {
                    JSONObject messageJson = messageArray.getJSONObject(i);
                    CircleMessage circleMessage = new CircleMessage();
                    circleMessage.setMessageId(messageJson.getString("messageId"));
                    circleMessage.setMessageType(messageJson.getString("messageType"));
                    circleMessage.setCreatorName(messageJson.getString("creatorName"));
                    circleMessage.setCreatorPortraitUrl(messageJson.getString("creatorPortraitUrl"));
                    circleMessage.setCreateTime(messageJson.getString("createTime"));
                    circleMessage.setContent(messageJson.getString("content"));
                    circleMessage.setHasBeenFavoured(messageJson.getString("hasBeenFavoured"));
                    // creatorId is optional and stays unset when the reply lacks it.
                    if (messageJson.has("creatorId")) {
                        circleMessage.setCreatorId(messageJson.getString("creatorId"));
                    }
                    JSONArray imageArray = messageJson.getJSONArray("imageList");
                    List images = new ArrayList();
                    for (int j = 0; j < imageArray.length(); j++) {
                        JSONObject imageJson = imageArray.getJSONObject(j);
                        MessageImage messageImage = new MessageImage();
                        messageImage.setImageNum(imageJson.getInt("imageNum"));
                        messageImage.setThumbImagePath(imageJson.getString("thumbImagePath"));
                        messageImage.setImagePath(imageJson.getString("imagePath"));
                        images.add(messageImage);
                    }
                    JSONArray favourArray = messageJson.getJSONArray("favourList");
                    List favours = new ArrayList();
                    for (int j = 0; j < favourArray.length(); j++) {
                        JSONObject favourJson = favourArray.getJSONObject(j);
                        FavourUser favourUser = new FavourUser();
                        favourUser.setUserId(favourJson.getString("favourUserId"));
                        favourUser.setUserName(favourJson.getString("favourUserName"));
                        favours.add(favourUser);
                    }
                    JSONArray commentArray = messageJson.getJSONArray("commentList");
                    List comments = new ArrayList();
                    for (int j = 0; j < commentArray.length(); j++) {
                        JSONObject commentJson = commentArray.getJSONObject(j);
                        MessageComment messageComment = new MessageComment();
                        messageComment.setCommentUserId(commentJson.getString("commentUserId"));
                        messageComment.setCommentUserName(commentJson.getString("commentUserName"));
                        messageComment.setComment(commentJson.getString("comment"));
                        messageComment.setTargetUserId(commentJson.getString("targetUserId"));
                        messageComment.setTargetUserName(commentJson.getString("targetUserName"));
                        // Likewise, messageCommentId is set only when the reply includes it.
                        if (commentJson.has("messageCommentId")) {
                            messageComment.setMessageCommentId(commentJson.getString("messageCommentId"));
                        }
                        comments.add(messageComment);
                    }
                    // The three lists are attached only after all of them have parsed. The message
                    // is then appended at the end, so successive pages build up in request order.
                    circleMessage.setImageList(images);
                    circleMessage.setFavourList(favours);
                    circleMessage.setCommentList(comments);
                    this.activity.messages.add(circleMessage);
                }
                this.activity.handler.sendEmptyMessage(256);
                return;
            }
            // A non-zero errorCode rolls the page back like an empty reply does, but posts 257.
            if (this.activity.pageIndex > 0) {
                this.activity.pageIndex--;
            }
            this.activity.handler.sendEmptyMessage(257);
        } catch (Exception e) {
            // The same rollback happens on any exception, including a failed request or malformed
            // JSON.
            if (this.activity.pageIndex > 0) {
                this.activity.pageIndex--;
            }
            this.activity.handler.sendEmptyMessage(257);
        }
    }
}
