/*
 * Deletes one message on the server on a background thread and, on success, removes it from the
 * activity's shared messages list. It first posts 265 so the handler shows a progress dialog. It
 * then posts 272 on success or 273 on a non-zero errorCode or any exception, and both of these
 * dismiss that dialog.
 */
package com.mirodor.classmate.yjt.friendcircle.view;

import android.util.Log;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.CircleMessage;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class DeleteMessageTask implements Runnable {
    final FriendCircleActivity activity;

    private final String messageId;

    DeleteMessageTask(FriendCircleActivity activity, String messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public final void run() {
        try {
            // Posted before the request so the spinner is already up while the network call blocks
            // this thread.
            activity.handler.sendEmptyMessage(265);
            String tokenId = SessionManager.getInstance().getTokenId();
            String url = "http://203.0.113.10:80/app/mobile/Common.action?deleteClsMsg=";
            Map<String, String> params = new HashMap<String, String>();
            params.put("tokenId", tokenId);
            params.put("messageId", messageId);
            String res = HttpUtils.request(url, params, -1, -1);
            Log.i("--00001--", res);
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.getInt("errorCode") == 0) {
                Log.i("--00001--", "哈哈");
                // Survivors are copied to a temporary list, then the shared list is cleared and
                // refilled. This keeps activity.messages the same list object instead of assigning
                // a new one to the field.
                List tempList = new ArrayList();
                for (Iterator iterator = activity.messages.iterator(); iterator.hasNext(); ) {
                    CircleMessage msg = (CircleMessage) iterator.next();
                    // Every entry with the matching ID is dropped. For example, IDs [a, b, a] with
                    // messageId a leave [b].
                    if (!messageId.equals(msg.getMessageId())) {
                        tempList.add(msg);
                    }
                }
                activity.messages.clear();
                activity.messages.addAll(tempList);
                activity.handler.sendEmptyMessage(272);
            } else {
                activity.handler.sendEmptyMessage(273);
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(273);
        }
    }
}
