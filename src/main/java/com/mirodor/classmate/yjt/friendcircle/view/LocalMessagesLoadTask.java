/*
 * Rebuilds the feed from a cached JSON file on a background thread; onResume starts it when no
 * network is available. It returns without changes unless the file exists, its errorCode is 0, and
 * its classId and userId match the current session. When all checks pass, it clears
 * activity.messages and parses each clsMsgInfoList entry into a CircleMessage with its images,
 * likes and comments. It then posts 256 so FriendCircleHandler refreshes the list. A malformed
 * entry throws into the catch, which prints the trace, leaves the entries parsed so far in the
 * list, and posts nothing.
 */
package com.mirodor.classmate.yjt.friendcircle.view;

import android.util.Log;

import com.mirodor.classmate.yjt.common.AppPaths;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.ClassInfo;
import com.mirodor.classmate.yjt.model.CircleMessage;
import com.mirodor.classmate.yjt.model.FavourUser;
import com.mirodor.classmate.yjt.model.MessageComment;
import com.mirodor.classmate.yjt.model.MessageImage;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class LocalMessagesLoadTask implements Runnable {

    final FriendCircleActivity activity;

    LocalMessagesLoadTask(FriendCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A missing cache file means no work and no handler message, so the activity keeps its
        // current list.
        File messagesTmpFile = new File(AppPaths.bjqMsgTmpJsonPath);
        if (!messagesTmpFile.exists()) {
            return;
        }
        String content = HttpUtils.readFile(AppPaths.bjqMsgTmpJsonPath);
        Log.i("--00001--", content);
        try {
            boolean hasKey;
            JSONObject msgJsonObj = new JSONObject(content);
            int errorCode;
            hasKey = true;
            // errorCode is read before the key checks, so a file without it throws into the catch
            // even when the other keys are present.
            errorCode = msgJsonObj.getInt("errorCode");
            // A missing classId or userId leaves hasKey false, and the nested ifs then exit
            // silently.
            if (!msgJsonObj.has("classId")) hasKey = false;
            if (hasKey) {
                String classId = msgJsonObj.getString("classId");
                if (!msgJsonObj.has("userId")) hasKey = false;
                if (hasKey) {
                    String savedUserId = msgJsonObj.getString("userId");
                    if (savedUserId.equals(SessionManager.getInstance().getUserId())) {
                        ClassInfo classInfo = SessionManager.getInstance().getClassInfo();
                        // With no ClassInfo in the session, the comparison uses the class ID "0",
                        // so the cache is used only if it was saved with classId "0".
                        String theClassId = classInfo == null ? "0" : classInfo.getClassId();
                        if (classId.equals(theClassId)) {
                            if (errorCode == 0) {
                                // The list is cleared only after every identity check passes, so a
                                // cache for another user or class never wipes the current list.
                                activity.messages.clear();
                                JSONArray jsonArray = msgJsonObj.getJSONArray("clsMsgInfoList");
                                if (jsonArray != null) {
                                    JSONObject jsonObject;
                                    // An empty cached array returns right after the clear without
                                    // posting 256. The adapter then keeps showing its old rows
                                    // until another code triggers updateData.
                                    if (jsonArray.length() == 0) return;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        CircleMessage circleMessage = new CircleMessage();
                                        circleMessage.setMessageId(jsonObject.getString("messageId"));
                                        circleMessage.setMessageType(jsonObject.getString("messageType"));
                                        circleMessage.setCreatorName(jsonObject.getString("creatorName"));
                                        circleMessage.setCreatorPortraitUrl(jsonObject.getString("creatorPortraitUrl"));
                                        circleMessage.setCreateTime(jsonObject.getString("createTime"));
                                        circleMessage.setContent(jsonObject.getString("content"));
                                        // These seven keys are required, because getString throws
                                        // on a missing key and ends the load; creatorId below is
                                        // optional.
                                        circleMessage.setHasBeenFavoured(jsonObject.getString("hasBeenFavoured"));

                                        if (jsonObject.has("creatorId")) {
                                            circleMessage.setCreatorId(jsonObject.getString("creatorId"));
                                        }

                                        JSONObject tmpJsonObject;
                                        // Every entry must contain imageList, favourList and
                                        // commentList arrays, and an empty array gives an empty
                                        // list.
                                        JSONArray imageArray = jsonObject.getJSONArray("imageList");
                                        List imageList = new ArrayList<MessageImage>();
                                        for (int j = 0; j < imageArray.length(); j++) {
                                            tmpJsonObject = imageArray.getJSONObject(j);
                                            MessageImage image = new MessageImage();
                                            image.setImageNum(tmpJsonObject.getInt("imageNum"));
                                            image.setThumbImagePath(tmpJsonObject.getString("thumbImagePath"));
                                            image.setImagePath(tmpJsonObject.getString("imagePath"));
                                            imageList.add(image);
                                        }

                                        JSONArray favourArray = jsonObject.getJSONArray("favourList");
                                        List favourList = new ArrayList<FavourUser>();
                                        for (int k = 0; k < favourArray.length(); k++) {
                                            tmpJsonObject = favourArray.getJSONObject(k);
                                            FavourUser favourUser = new FavourUser();
                                            // The cache stores likes under favourUserId and
                                            // favourUserName, which map onto FavourUser's userId
                                            // and userName.
                                            favourUser.setUserId(tmpJsonObject.getString("favourUserId"));
                                            favourUser.setUserName(tmpJsonObject.getString("favourUserName"));
                                            favourList.add(favourUser);
                                        }

                                        JSONArray commentArray = jsonObject.getJSONArray("commentList");
                                        List commentList = new ArrayList<MessageComment>();
                                        for (int m = 0; m < commentArray.length(); m++) {
                                            tmpJsonObject = commentArray.getJSONObject(m);
                                            MessageComment comment = new MessageComment();
                                            comment.setCommentUserId(tmpJsonObject.getString("commentUserId"));
                                            comment.setCommentUserName(tmpJsonObject.getString("commentUserName"));
                                            comment.setComment(tmpJsonObject.getString("comment"));
                                            comment.setTargetUserId(tmpJsonObject.getString("targetUserId"));
                                            comment.setTargetUserName(tmpJsonObject.getString("targetUserName"));
                                            // messageCommentId is optional, and a comment without
                                            // it is left with no ID set.
                                            if (tmpJsonObject.has("messageCommentId")) {
                                                comment.setMessageCommentId(tmpJsonObject.getString("messageCommentId"));
                                            }
                                            commentList.add(comment);
                                        }
                                        circleMessage.setImageList(imageList);
                                        circleMessage.setFavourList(favourList);
                                        circleMessage.setCommentList(commentList);
                                        // Each message is appended as soon as it is complete,
                                        // which is why an exception partway through keeps the
                                        // earlier entries.
                                        activity.messages.add(circleMessage);
                                    }
                                    // Posted once, after all entries have been parsed.
                                    activity.handler.sendEmptyMessage(256);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
