/*
 * Settings screen built from a preference XML, with a back button, the app version shown under the
 * update entry, and click handling for three keyed preferences. Tapping clear data closes this
 * screen, logout blanks the saved password and opens the login screen, and check update runs an
 * UpdateChecker.
 */
package com.mirodor.classmate.yjt.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.ui.LoginActivity;
import com.mirodor.classmate.yjt.update.UpdateChecker;

public class SettingsPrefActivity extends PreferenceActivity {
    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.asp_ll_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_pref);
        addPreferencesFromResource(R.xml.settings_preference);

        Preference clearData = getPreferenceManager().findPreference("clear_data");
        clearData.setTitle(R.string.data_clear);
        //设置当前版本
        try {
            SharedPreferences sharedPrefs = getPreferenceScreen().getSharedPreferences();
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Preference check = findPreference("checkupdate");
            check.setSummary("当前版本:" + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        // Each key is null-checked first, since a preference without a key can reach this method;
        // such clicks go straight to the super call.
        if (preference.getKey() != null && preference.getKey().equals("clear_data")) {
            finish();
        } else if (preference.getKey() != null && preference.getKey().equals("logout")) {
            // Skipped when isFastDoubleClick returns true. Otherwise the stored password is
            // emptied with a synchronous commit before LoginActivity starts and this screen
            // closes.
            if (!HttpUtils.isFastDoubleClick()) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("defaultPassword", "");
                editor.commit();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }

            /**
             * 检查更新;
             */
        } else if (preference.getKey() != null && preference.getKey().equals("checkupdate")) {
            new UpdateChecker(this, true).check();
        }

        // Every branch still reaches the superclass call, so its return value is the one the
        // framework receives.
        return super.onPreferenceTreeClick(preferenceScreen, preference);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
