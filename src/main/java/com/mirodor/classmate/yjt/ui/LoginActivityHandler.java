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
 * 登录结果处理
 */
final class LoginActivityHandler extends Handler {
    /**
     * LoginActivity that creates this handler
     */
    final LoginActivity loginActivity;

    /**
     * @param loginActivity
     *            LoginActivity that creates this handler
     */
    LoginActivityHandler(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    /**
     * Handle messages sent by other components
     *
     * @param msg message to be handled
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // show login information on the interface
            case 1:
                if (!loginActivity.isLoginRunning) {
                    loginActivity.showLoginInfo();
                }
                break;
            // show error information on the interface
            case 2:
                loginActivity.dismissProgress();
                String info = msg.getData().getString("info");
                Toast.makeText(loginActivity, info, Toast.LENGTH_SHORT)
                        .show();
                // exit progress bar while pre-loading
                if (loginActivity.progressDialog != null) {
                    loginActivity.progressDialog.setVisibility(View.GONE);
                }
                break;
            // tell user that the error is on the networking
            case 3:
                loginActivity.dismissProgress();
                Toast.makeText(loginActivity,
                        loginActivity.getString(R.string.connect_error),
                        Toast.LENGTH_SHORT).show();
                // exit progress bar while pre-loading
                if (loginActivity.progressDialog != null) {
                    loginActivity.progressDialog.setVisibility(View.GONE);
                }
                break;
            // logged in, but no class chosen yet
            case 4:
                loginActivity.dismissProgress();
                loginActivity.preLoad();

                // exit progress bar while pre-loading
                if (loginActivity.progressDialog != null) {
                    loginActivity.progressDialog.setVisibility(View.GONE);
                }
                InputMethodManager inputManager = (InputMethodManager) loginActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(loginActivity.getWindow().getDecorView()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            // process the user's login after log in successfully
            case 5:
                loginActivity.dismissProgress();
		 /* 保存账号、密码信息 */
                loginActivity.saveSharedPreferences(SessionManager.getInstance().getLoginAccount());

                Intent mIntent = new Intent(loginActivity, MainActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                loginActivity.startActivity(mIntent);
                loginActivity.finish();
                break;
            case 6:
                loginActivity.dismissProgress();
                Toast.makeText(
                        loginActivity,
                        loginActivity.getString(R.string.account_not_exit),
                        Toast.LENGTH_SHORT).show();
                // exit progress bar while pre-loading
                if (loginActivity.progressDialog != null) {
                    loginActivity.progressDialog.setVisibility(View.GONE);
                }
                break;
            case 7:
                loginActivity.dismissProgress();
                Toast.makeText(
                        loginActivity,
                        loginActivity.getString(R.string.password_not_match),
                        Toast.LENGTH_SHORT).show();
                // exit progress bar while pre-loading
                if (loginActivity.progressDialog != null) {
                    loginActivity.progressDialog.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
