package com.mirodor.classmate.yjt.ui;

import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.exception.ApiException;
import com.mirodor.classmate.yjt.model.SessionManager;

/**
 * Logs in to the server with the username and password of the LoginActivity
 */
final class LoginActivityLoginTask implements Runnable {
    /**
     * LoginActivity that creates this task
     */
    final LoginActivity loginActivity;

    /**
     * @param loginActivity
     *            LoginActivity that creates this task
     */
    LoginActivityLoginTask(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    /**
     * Run the login task
     */
    @Override
    public final void run() {
        loginActivity.handler.sendEmptyMessage(1);
        try {
            TeacherService.login(
                    loginActivity.username, loginActivity.password);
            SessionManager.getInstance().setOffline(false);
            loginActivity.loadUserData();
            if (SessionManager.getInstance().getCurrentClass() == null) {
                loginActivity.handler.sendEmptyMessage(4);
            } else {
                loginActivity.handler.sendEmptyMessage(5);
            }
        } catch (ApiException e) {
            // 10003: account does not exist, 10004: wrong password
            if (e.getErrorCode() == 10003) {
                loginActivity.handler.sendEmptyMessage(6);
                e.printStackTrace();
            } else if (e.getErrorCode() == 10004) {
                loginActivity.handler.sendEmptyMessage(7);
                e.printStackTrace();
            } else {
                loginActivity.handler.sendEmptyMessage(3);
                e.printStackTrace();
            }
        } catch (Exception e) {
            loginActivity.handler.sendEmptyMessage(3);
            e.printStackTrace();
        }

    }

}
