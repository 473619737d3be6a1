/*
 * Fetches the editable details of BjxsActivity's student on a worker thread and copies them into
 * the activity's fields. It then posts code 4, which makes the handler call showUserInfo. No
 * network posts 3 and a failed login posts 2. A nonzero errorCode, an unparsable reply or any
 * other exception posts 5. The handler's loading codes never touch the progress dialog, so no
 * closing code follows 2 or 3 here.
 */
package com.mirodor.classmate.yjt.ui;

import android.util.Log;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class BjxsLoadRunnable implements Runnable {
    final BjxsActivity activity;

    BjxsLoadRunnable(BjxsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        //若没网络
        if (!HttpUtils.isNetworkAvailable(activity)) {
            activity.handler.sendEmptyMessage(3);
        } else {
            //自动登录
            try {
                if (!TeacherService.autoLogin(activity)) {
                    activity.handler.sendEmptyMessage(2);
                    // Returning early leaves the activity fields as they were and shows no user
                    // info.
                    return;
                }

                //基本信息
                String tokenId = SessionManager.getInstance().getTokenId();
                String userId = activity.student.getUserId();
                Map<String, String> sendParams = new HashMap<>();
                sendParams.put("tokenId", tokenId);
                sendParams.put("userId", userId);
                String dataRes = HttpUtils.request("http://203.0.113.10:80/youjiao/mobile/TeacherCommon.action?editClsUser=", sendParams, -1, -1);
                Log.i("--8008--", dataRes);

                // errorCode 0 means success. getInt throws if the key is missing, which lands in
                // the catch and posts 5.
                JSONObject jsonObject = new JSONObject(dataRes);
                int errorCode = jsonObject.getInt("errorCode");

                if (errorCode == 0) {
                    // Each field is copied only when its key is present in the reply. A missing
                    // key keeps whatever value the activity already held.
                    if (jsonObject.has("userId")) {
                        activity.userId = jsonObject.getString("userId");
                    }
                    if (jsonObject.has("userName")) {
                        activity.userName = jsonObject.getString("userName");
                    }
                    if (jsonObject.has("thumbPortraitUrl")) {
                        activity.thumbPortraitUrl = jsonObject.getString("thumbPortraitUrl");
                    }
                    if (jsonObject.has("mainPhone")) {
                        activity.mainPhone = jsonObject.getString("mainPhone");
                    }
                    if (jsonObject.has("birthDay")) {
                        activity.birthDay = jsonObject.getString("birthDay");
                    }
                    if (jsonObject.has("fatherPhone")) {
                        activity.fatherPhone = jsonObject.getString("fatherPhone");
                    }
                    if (jsonObject.has("motherPhone")) {
                        activity.motherPhone = jsonObject.getString("motherPhone");
                    }
                    if (jsonObject.has("fFatherPhone")) {
                        activity.fFatherPhone = jsonObject.getString("fFatherPhone");
                    }
                    if (jsonObject.has("fMotherPhone")) {
                        activity.fMotherPhone = jsonObject.getString("fMotherPhone");
                    }
                    if (jsonObject.has("mFatherPhone")) {
                        activity.mFatherPhone = jsonObject.getString("mFatherPhone");
                    }
                    if (jsonObject.has("mMotherPhone")) {
                        activity.mMotherPhone = jsonObject.getString("mMotherPhone");
                    }
                    if (jsonObject.has("other")) {
                        activity.other = jsonObject.getString("other");
                    }

                    // All fields are written before this message is posted, so showUserInfo sees
                    // the new values when the handler runs code 4.
                    activity.handler.sendEmptyMessage(4);
                } else {
                    activity.handler.sendEmptyMessage(5);
                }
            } catch (Exception e) {
                activity.handler.sendEmptyMessage(5);
                e.printStackTrace();
            }
        }
    }
}
