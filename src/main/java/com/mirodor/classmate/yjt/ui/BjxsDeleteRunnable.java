/*
 * Worker task that removes BjxsActivity's student from its class on the server and reports the
 * outcome to the activity handler. It checks the network, logs in again, and builds a form of
 * token, user id and class id. It then posts the form and reads errorCode from the JSON reply.
 * Success posts code 19. Every failure path ends by posting 20, which makes the handler show the
 * failure and dismiss the progress dialog.
 */
package com.mirodor.classmate.yjt.ui;

import android.util.Log;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.ClassInfo;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class BjxsDeleteRunnable implements Runnable {
    final BjxsActivity activity;

    BjxsDeleteRunnable(BjxsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        //若没网络
        if (!HttpUtils.isNetworkAvailable(activity)) {
            // Code 3 alone only shows a toast, so 20 follows to report the failure and close the
            // progress dialog.
            activity.handler.sendEmptyMessage(3);
            activity.handler.sendEmptyMessage(20);
        } else {
            //自动登录
            try {
                if (!TeacherService.autoLogin(activity)) {
                    activity.handler.sendEmptyMessage(2);
                    activity.handler.sendEmptyMessage(20);
                } else {
                    //删除学生
                    String tokenId = SessionManager.getInstance().getTokenId();
                    String userId = activity.student.getUserId();
                    ClassInfo classInfo = activity.classInfo;
                    // Without class info there is no class id to send, so the task reports failure
                    // and stops before any request is made.
                    if (classInfo == null) {
                        activity.handler.sendEmptyMessage(20);
                        return;
                    }
                    String classId = classInfo.getClassId();
                    Map<String, String> sendParams = new HashMap<>();
                    sendParams.put("tokenId", tokenId);
                    sendParams.put("userId", userId);
                    sendParams.put("classId", classId);
                    String dataRes = HttpUtils.request("http://203.0.113.10:80/youjiao/mobile/TeacherCommon.action?removeFromCls=", sendParams, -1, -1);
                    Log.i("--8008--", dataRes);

                    // A reply that is not JSON, or that lacks errorCode, throws JSONException; the
                    // catch below turns that into code 20.
                    JSONObject jsonObject = new JSONObject(dataRes);
                    int errorCode = jsonObject.getInt("errorCode");

                    if (errorCode == 0) {
                        activity.handler.sendEmptyMessage(19);
                    } else {
                        activity.handler.sendEmptyMessage(20);
                    }
                }
            } catch (Exception e) {
                activity.handler.sendEmptyMessage(20);
                e.printStackTrace();
            }
        }
    }
}
