/*
 * Runs on a worker thread. It checks the network, then the login, then posts the student's fields
 * to the server for the current class. Results go to the activity's handler: success is message 4
 * with the returned password, the in-class errorCode is 9, any other failure is 5. Each early
 * failure sends its own code first and then 5.
 */
package com.mirodor.classmate.yjt.ui;

import android.os.Message;

import com.mirodor.classmate.yjt.common.ApiClient;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.ClassInfo;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.util.HashMap;

import org.json.JSONObject;

/** Adds the student to the current class (addUser); the new password goes to code 4 as "password". */
final class AddStuRunnable implements Runnable {
    /** errorCode of addUser: the phone's user is already in the class. */
    private static final int ALREADY_IN_CLASS = 10006;
    final AddStuActivity activity;
    private final HashMap<String, String> userInfo;

    AddStuRunnable(AddStuActivity activity, HashMap<String, String> userInfo) {
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    public final void run() {
        try {
            if (!HttpUtils.isNetworkAvailable(activity)) {
                activity.handler.sendEmptyMessage(3);
                activity.handler.sendEmptyMessage(5);
            } else if (!TeacherService.autoLogin(activity)) {
                activity.handler.sendEmptyMessage(2);
                activity.handler.sendEmptyMessage(5);
            } else {
                ClassInfo classInfo = SessionManager.getInstance().getCurrentClass();
                // With no current class the id "0" is sent.
                String classId = classInfo == null ? "0" : classInfo.getClassId();
                JSONObject json = new JSONObject(ApiClient.addUser(SessionManager.getInstance().getTokenId(), classId, userInfo));
                // A reply without errorCode throws JSONException, which the catch turns into
                // message 5.
                int errorCode = json.getInt("errorCode");
                if (errorCode == 0) {
                    // obtainMessage sets the handler as target, so sendToTarget delivers the
                    // password bundle to it.
                    Message msg = activity.handler.obtainMessage(4);
                    msg.getData().putString("password", json.getString("password"));
                    msg.sendToTarget();
                } else {
                    activity.handler.sendEmptyMessage(errorCode == ALREADY_IN_CLASS ? 9 : 5);
                }
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(5);
        }
    }
}
