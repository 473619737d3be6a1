/*
 * Runs one login attempt with the activity's username and password and reports the outcome to the
 * activity's handler as a message code. A login with no current class afterwards sends 4, one with
 * a current class sends 5, server codes 10003 and 10004 send 6 and 7, and any other failure sends
 * 3.
 */
package com.mirodor.classmate.yjt.ui;

import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.exception.ApiException;
import com.mirodor.classmate.yjt.model.SessionManager;

final class LoginActivityAltLoginTask implements Runnable {
    /**
     * LoginActivity that creates this task
     */
    final LoginActivity loginActivityAlt;

    /**
     * @param loginActivityAlt
     *            LoginActivity that creates this task
     */
    LoginActivityAltLoginTask(LoginActivity loginActivityAlt) {
        this.loginActivityAlt = loginActivityAlt;
    }

    @Override
    public final void run() {
        // Sent before the network call so the handler can show the login info; the handler skips
        // that while isLoginRunning is set.
        loginActivityAlt.handler.sendEmptyMessage(1);
        try {
            TeacherService.login(
                    loginActivityAlt.username, loginActivityAlt.password);
            SessionManager.getInstance().setOffline(false);
            loginActivityAlt.loadUserData();
            // Checked only after loadUserData, so whatever it put in the session counts; null
            // makes the handler preload the class list instead of opening the main screen.
            if (SessionManager.getInstance().getCurrentClass() == null) {
                loginActivityAlt.handler.sendEmptyMessage(4);
            } else {
                loginActivityAlt.handler.sendEmptyMessage(5);
            }
        } catch (ApiException e) {
            // 10003: account does not exist, 10004: wrong password
            if (e.getErrorCode() == 10003) {
                loginActivityAlt.handler.sendEmptyMessage(6);
                e.printStackTrace();
            } else if (e.getErrorCode() == 10004) {
                loginActivityAlt.handler.sendEmptyMessage(7);
                e.printStackTrace();
            } else {
                loginActivityAlt.handler.sendEmptyMessage(3);
                e.printStackTrace();
            }
        } catch (Exception e) {
            loginActivityAlt.handler.sendEmptyMessage(3);
            e.printStackTrace();
        }

    }

}
