/*
 * Saves the remember-password checkbox as the boolean rembmer_password in the app's default
 * SharedPreferences each time the box changes.
 */
package com.mirodor.classmate.yjt.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

/**
 * Handle whether need to remember password on the interface
 */
final class LoginActivityAltRememberPasswordListener implements
        CompoundButton.OnCheckedChangeListener {
    /**
     * LoginActivity that creates this listener
     */
    final LoginActivity loginActivityAlt;

    /**
     * @param loginActivityAlt
     *            LoginActivity that creates this listener
     */
    LoginActivityAltRememberPasswordListener(LoginActivity loginActivityAlt) {
        this.loginActivityAlt = loginActivityAlt;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked) {
        // Both branches write the same key and differ only in the value, so the stored flag always
        // equals isChecked after a change.
        if (isChecked) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(loginActivityAlt
                    .getApplicationContext());
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("rembmer_password", true);
            // commit writes to disk synchronously on the calling thread, here the UI thread of the
            // checkbox callback, so the value is stored before the method returns; any reader must
            // use the same key spelling.
            editor.commit();

        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(loginActivityAlt
                    .getApplicationContext());
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("rembmer_password", false);
            editor.commit();
        }

    }

}
