package com.mirodor.classmate.yjt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mirodor.classmate.yjt.MainActivity;
import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.SessionManager;

/**
 * Handle messages sent from background threads
 */
final class LoginActivityAltHandler extends Handler {
    /**
     * LoginActivity that creates this handler
     */
    final LoginActivity loginActivityAlt;

    /**
     * @param loginActivityAlt
     *            LoginActivity that creates this handler
     */
    LoginActivityAltHandler(LoginActivity loginActivityAlt) {
        this.loginActivityAlt = loginActivityAlt;
    }

    /**
     * Handle incoming messages from other tasks
     *
     * @param msg message sent from other tasks
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // show login information on the interface
            case 1:
                if (!loginActivityAlt.isLoginRunning) {
                    loginActivityAlt.showLoginInfo();
                }
                break;
            // show error information on the interface
            case 2:
                loginActivityAlt.dismissProgress();
                String info = msg.getData().getString("info");
                Toast.makeText(loginActivityAlt, info, Toast.LENGTH_SHORT)
                        .show();
                // exit progress bar while pre-loading
                if (loginActivityAlt.progressDialog != null) {
                    loginActivityAlt.progressDialog.setVisibility(View.GONE);
                }
                break;
            // tell user that the error is on the networking
            case 3:
                loginActivityAlt.dismissProgress();
                Toast.makeText(loginActivityAlt,
                        loginActivityAlt.getString(R.string.connect_error),
                        Toast.LENGTH_SHORT).show();
                // exit progress bar while pre-loading
                if (loginActivityAlt.progressDialog != null) {
                    loginActivityAlt.progressDialog.setVisibility(View.GONE);
                }
                break;
            // logged in, but no class chosen yet
            case 4:
                loginActivityAlt.dismissProgress();
                loginActivityAlt.preLoad();

                // exit progress bar while pre-loading
                if (loginActivityAlt.progressDialog != null) {
                    loginActivityAlt.progressDialog.setVisibility(View.GONE);
                }
                InputMethodManager inputManager = (InputMethodManager) loginActivityAlt
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(loginActivityAlt.getWindow().getDecorView()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            // action after successful login
            case 5:
                loginActivityAlt.dismissProgress();
		 /* 保存账号、密码信息 */
                loginActivityAlt.saveSharedPreferences(SessionManager.getInstance()
                        .getLoginAccount());

                Intent mIntent = new Intent(loginActivityAlt, MainActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                loginActivityAlt.startActivity(mIntent);
                loginActivityAlt.finish();
                break;
            //tell user the account not exist after login failed
            case 6:
                loginActivityAlt.dismissProgress();
                Toast.makeText(
                        loginActivityAlt,
                        loginActivityAlt.getString(R.string.account_not_exit),
                        Toast.LENGTH_SHORT).show();
                // exit progress bar while preloading
                if (loginActivityAlt.progressDialog != null) {
                    loginActivityAlt.progressDialog.setVisibility(View.GONE);
                }
                break;
            //tell user the password doesn't match after login failed
            case 7:
                loginActivityAlt.dismissProgress();
                Toast.makeText(
                        loginActivityAlt,
                        loginActivityAlt
                                .getString(R.string.password_not_match),
                        Toast.LENGTH_SHORT).show();
                // exit progress bar while pre-loading
                if (loginActivityAlt.progressDialog != null) {
                    loginActivityAlt.progressDialog.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
