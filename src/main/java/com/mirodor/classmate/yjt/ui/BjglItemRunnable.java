/*
 * Background task that logs in again through TeacherService.autoLogin before asking BjglActivity
 * for one student's details.
 */
package com.mirodor.classmate.yjt.ui;

import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.ClassUser;

final class BjglItemRunnable implements Runnable {
    final BjglActivity activity;
    private final ClassUser student;

    BjglItemRunnable(BjglActivity activity, ClassUser student) {
        this.activity = activity;
        this.student = student;
    }

    @Override
    public final void run() {
        //自动登录成功后再执行
        try {
            // requestStudentInfo runs on this same worker thread, and only after a successful
            // login. A false result or any exception posts code 5 to the activity handler instead.
            if (TeacherService.autoLogin(activity)) {
                activity.requestStudentInfo(student);
            } else {
                activity.handler.sendEmptyMessage(5);
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(5);
            e.printStackTrace();
        }
    }
}
