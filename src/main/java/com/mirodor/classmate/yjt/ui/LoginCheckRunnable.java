/*
 * Auto-logins, then loads the offline assignment with the session token, and posts 99 on success
 * or 1010 on any failure. ChooseMessageHandler turns 99 into a screen rebuild and 1010 into a
 * toast followed by finish.
 */
package com.mirodor.classmate.yjt.ui;

import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.SessionManager;

/**
 * 登录检查的线程
 */
final class LoginCheckRunnable implements Runnable {
    final ChooseActivity activity;

    LoginCheckRunnable(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 尝试自动登录
        try {
            if (!TeacherService.autoLogin(activity)) {
                // 如果失败，则发消息
                activity.handler.sendEmptyMessage(1010);
                return;
            }
        } catch (Exception e) {
            // 网络错误
            activity.handler.sendEmptyMessage(1010);
            // An exception from autoLogin is treated like a false result and also ends the run
            // after sending 1010.
            e.printStackTrace();
            return;
        }

        //获取token
        String token = SessionManager.getInstance().getToken();

        // 服务器下载作业
        if (activity.loadOfflineAssignment(token, activity.offlineAssignment)) {
            activity.handler.sendEmptyMessage(99);
        } else {
            activity.handler.sendEmptyMessage(1010);
        }
    }
}
