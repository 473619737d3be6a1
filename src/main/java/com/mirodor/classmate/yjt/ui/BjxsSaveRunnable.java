/*
 * Sends the changed student fields in params to the server on a worker thread and reports the
 * result to BjxsActivity's handler. The token, the user id and every value are URL-encoded as
 * UTF-8 before the request. errorCode 0 in the JSON reply posts code 6, which broadcasts and
 * closes the screen. Every failure path ends with code 7.
 */
package com.mirodor.classmate.yjt.ui;

import android.util.Log;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class BjxsSaveRunnable implements Runnable {
    final BjxsActivity activity;
    /**
     * Raw map from field name to new value. Each key and value must be a String, or the casts
     * below throw and the save is reported as 7.
     */
    private final HashMap params;

    BjxsSaveRunnable(BjxsActivity activity, HashMap params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void run() {
        //若没网络
        if (!HttpUtils.isNetworkAvailable(activity)) {
            activity.handler.sendEmptyMessage(3);
            activity.handler.sendEmptyMessage(7);
        } else {
            //自动登录
            try {
                if (!TeacherService.autoLogin(activity)) {
                    activity.handler.sendEmptyMessage(2);
                    activity.handler.sendEmptyMessage(7);
                } else {
                    //保存信息
                    String tokenId = SessionManager.getInstance().getTokenId();
                    String userId = activity.student.getUserId();

                    Map<String, String> sendParams = new HashMap<>();
                    sendParams.put("tokenId", URLEncoder.encode(tokenId, "UTF-8"));
                    sendParams.put("userId", URLEncoder.encode(userId, "UTF-8"));

                    //所有属性map
                    Iterator iter = params.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        // A null value makes URLEncoder.encode throw, and the catch turns that
                        // into code 7. Keys are sent as they are, without encoding.
                        String val = (String) entry.getValue();
                        Log.i("90909", "key:" + key + "," + "value:" + val);
                        sendParams.put(key, URLEncoder.encode(val, "UTF-8"));
                    }

                    String dataRes = HttpUtils.request("http://203.0.113.10:80/youjiao/mobile/TeacherCommon.action?saveUserInfo=", sendParams, -1, -1);
                    Log.i("--8008--", dataRes);
                    JSONObject jsonObject = new JSONObject(dataRes);
                    int errorCode = jsonObject.getInt("errorCode");

                    if (errorCode == 0) {
                        activity.handler.sendEmptyMessage(6);
                    } else {
                        activity.handler.sendEmptyMessage(7);
                    }
                }
            } catch (Exception e) {
                activity.handler.sendEmptyMessage(7);
                e.printStackTrace();
            }
        }
    }
}
