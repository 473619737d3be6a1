/*
 * Likes a message on the server on a background thread and, on success, adds the current user to
 * that message's favour list. FriendCircleActivity.favourMessage starts it from the adapter's
 * onFavour callback. The result goes to the handler as 258, which refreshes the list, or 259 on a
 * non-zero errorCode or any exception. FriendCircleHandler has no case for 259, so it falls to
 * default and changes nothing.
 */
package com.mirodor.classmate.yjt.friendcircle.view;

import android.util.Log;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.CircleMessage;
import com.mirodor.classmate.yjt.model.FavourUser;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class FavourMessageTask implements Runnable {
    final FriendCircleActivity activity;

    private final String messageId;

    FavourMessageTask(FriendCircleActivity activity, String messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public final void run() {
        try {
            String tokenId = SessionManager.getInstance().getTokenId();
            String url = "http://203.0.113.10:80/app/mobile/Common.action?favourMessage=";
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokenId", tokenId);
            params.put("messageId", messageId);
            String res = HttpUtils.request(url, params, -1, -1);
            Log.i("--0000--", res);
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.getInt("errorCode") == 0) {
                for (Iterator iterator = activity.messages.iterator(); iterator.hasNext(); ) {
                    CircleMessage msg = (CircleMessage) iterator.next();
                    if (messageId.equals(msg.getMessageId())) {
                        List favourList = msg.getFavourList();
                        // Checks whether the current user is already in the list, so repeating a
                        // like does not add a duplicate entry; the server call has already been
                        // made either way.
                        boolean alreadyFavoured = false;
                        for (Iterator favourIterator = favourList.iterator(); favourIterator.hasNext(); ) {
                            FavourUser user = (FavourUser) favourIterator.next();
                            // A FavourUser with a null user ID makes this comparison throw, which
                            // the catch turns into 259.
                            if (user.getUserId().equals(SessionManager.getInstance().getUserId())) {
                                alreadyFavoured = true;
                                break;
                            }
                        }
                        if (!alreadyFavoured) {
                            // The entry is added and hasBeenFavoured is set to "1" only when the
                            // user was absent; otherwise both the list and the flag are left as
                            // they were.
                            favourList.add(new FavourUser(SessionManager.getInstance().getUserId(), SessionManager.getInstance().getUserName()));
                            msg.setFavourList(favourList);
                            msg.setHasBeenFavoured("1");
                        }
                    }
                }
                activity.handler.sendEmptyMessage(258);
            } else {
                activity.handler.sendEmptyMessage(259);
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(259);
        }
    }
}
