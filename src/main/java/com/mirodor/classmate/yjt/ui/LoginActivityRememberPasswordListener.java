/*
 * Stores the remember-password checkbox state under the boolean preference rembmer_password in the
 * default SharedPreferences whenever the box is toggled.
 */
package com.mirodor.classmate.yjt.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

/**
 * 控制"记住密码"checkbox
 */
final class LoginActivityRememberPasswordListener implements
        CompoundButton.OnCheckedChangeListener {
    /**
     * LoginActivity that creates this listener
     */
    final LoginActivity loginActivity;

    /**
     * @param loginActivity
     *            LoginActivity that creates this listener
     */
    LoginActivityRememberPasswordListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked) {

        // The two branches differ only in the value written, so after any toggle the stored flag
        // matches isChecked.
        if (isChecked) {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(loginActivity
                    .getApplicationContext());
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("rembmer_password", true);
            // commit is synchronous and returns only after the write, so a read right after the
            // toggle already sees the new value.
            editor.commit();

        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(loginActivity
                    .getApplicationContext());
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("rembmer_password", false);
            editor.commit();
        }

    }

}
