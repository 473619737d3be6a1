/*
 * Deletes the current assignment on the server from a Runnable and reports back through
 * activity.handler. It first auto-logins, then posts the session token and assignment id and reads
 * a JSON reply. An ok reply sends 1011, a non-ok result sends only 1012, and a failed login or any
 * exception sends 2 followed by 1012.
 */
package com.mirodor.classmate.yjt.ui;

import android.os.Message;

import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 删除作业的线程
 */
final class DeleteAssignmentRunnable implements Runnable {
    final ChooseActivity activity;

    DeleteAssignmentRunnable(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (!TeacherService.autoLogin(activity)) {
                // 如果失败，则发消息
                Message errorMsg = new Message();
                errorMsg.what = 2;
                activity.handler.sendMessage(errorMsg);
                // 发出删除失败消息
                Message failedMsg = new Message();
                failedMsg.what = 1012;
                activity.handler.sendMessage(failedMsg);

                return;
            }
        } catch (Exception e) {
            // 网络错误
            Message errorMsg = new Message();
            errorMsg.what = 2;
            activity.handler.sendMessage(errorMsg);
            // 发出删除失败消息
            Message failedMsg = new Message();
            failedMsg.what = 1012;
            activity.handler.sendMessage(failedMsg);

            return;
        }

        // 参数，获取token
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokenId", SessionManager.getInstance().getToken());

        // 作业id
        params.put("asmId", activity.assignmentId);

        try {
            // 获得JSON
            String jsonStr = HttpUtils.request(
                    "http://203.0.113.10:80/api/mobile/TeacherAssignment.action?deleteAssignment",
                    params, 10000, 10000);

            // 提取result并判断
            JSONObject json = new JSONObject(jsonStr);
            // A reply that is not JSON, or one without "result", throws here and is handled by the
            // catch below like a network failure; any result value other than "ok" counts as a
            // refusal.
            if (json.getString("result").equals("ok")) {
                // 成功消息
                Message doneMsg = new Message();
                doneMsg.what = 1011;
                activity.handler.sendMessage(doneMsg);
            } else {
                // 发出删除失败消息
                Message failedMsg = new Message();
                failedMsg.what = 1012;
                activity.handler.sendMessage(failedMsg);
            }

        } catch (Exception e) {
            // 发送错误消息
            Message errorMsg = new Message();
            errorMsg.what = 2;
            activity.handler.sendMessage(errorMsg);
            // 发出删除失败消息
            Message failedMsg = new Message();
            failedMsg.what = 1012;
            activity.handler.sendMessage(failedMsg);
        }
    }
}
