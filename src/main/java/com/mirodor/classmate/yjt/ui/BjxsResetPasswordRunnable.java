/*
 * Asks the server, on a worker thread, to reset the password of BjxsActivity's student. After the
 * network check and autoLogin it posts the token and user id and reads errorCode from the JSON
 * reply. Success posts code 16 with the new password in a Bundle. Every failure ends with code 17,
 * which also dismisses the progress dialog.
 */
package com.mirodor.classmate.yjt.ui;

import android.os.Bundle;
import android.os.Message;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class BjxsResetPasswordRunnable implements Runnable {
    final BjxsActivity activity;

    BjxsResetPasswordRunnable(BjxsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        //若没网络
        if (!HttpUtils.isNetworkAvailable(activity)) {
            // Code 3 only toasts, so 17 follows to report the failure and close the progress
            // dialog.
            activity.handler.sendEmptyMessage(3);
            activity.handler.sendEmptyMessage(17);
        } else {
            //自动登录
            try {
                if (!TeacherService.autoLogin(activity)) {
                    activity.handler.sendEmptyMessage(2);
                    activity.handler.sendEmptyMessage(17);
                } else {
                    //重置密码
                    String tokenId = SessionManager.getInstance().getTokenId();
                    String userId = activity.student.getUserId();
                    Map<String, String> sendParams = new HashMap<>();
                    sendParams.put("tokenId", tokenId);
                    sendParams.put("userId", userId);
                    String dataRes = HttpUtils.request("http://203.0.113.10:80/youjiao/mobile/TeacherCommon.action?reSetPassword=", sendParams, -1, -1);

                    JSONObject jsonObject = new JSONObject(dataRes);
                    int errorCode = jsonObject.getInt("errorCode");

                    if (errorCode == 0) {
                        // getString throws when "newPass" is absent, so a success reply without it
                        // is reported as 17 by the catch below.
                        String newPass = jsonObject.getString("newPass");
                        Message msg = new Message();
                        msg.what = 16;
                        Bundle bundle = new Bundle();
                        // This key must match the one BjxsHandler reads for code 16.
                        bundle.putString("newPassword", newPass);
                        msg.setData(bundle);
                        activity.handler.sendMessage(msg);
                    } else {
                        activity.handler.sendEmptyMessage(17);
                    }
                }
            } catch (Exception e) {
                activity.handler.sendEmptyMessage(17);
                e.printStackTrace();
            }
        }
    }
}
