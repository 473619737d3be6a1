/*
 * Drives the settings and profile screens under Robolectric against the test server held by
 * AppTestBase. The update test checks twice: the first check reports the app as current, and after
 * the server's update entry is raised the second downloads a package and asks to install it.
 * Logging out must clear the remembered password and return to login. A picked image goes through
 * the crop screen and is uploaded, and its new URL must then reach the session, the data manager
 * and the IM kit's user info.
 */
package com.mirodor.classmate.yjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.mirodor.classmate.yjt.common.AppPaths;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.ui.CropImageActivity;
import com.mirodor.classmate.yjt.ui.LoginActivity;
import com.mirodor.classmate.yjt.ui.PersonalInfomationActivity;
import com.mirodor.classmate.yjt.ui.settings.SettingsPrefActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import io.rong.imkit.RongIM;

/**
 * The tests get server, loginAndChooseClass, png and waitFor from AppTestBase.
 */
public class SettingsTest extends AppTestBase {

    private static void tap(SettingsPrefActivity settings, String key) {
        // Calls the screen's click handler with the preference found by key, as a user tap would
        // reach it, so the key must be one the activity's preferences define.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(key));
    }

    @Test
    public void updateCheckSaysUpToDateOrOffersTheNewPackage() throws Exception {
        loginAndChooseClass();
        // Settings is opened the way a user opens it: the main screen's button starts an intent,
        // and that same intent builds SettingsPrefActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_settings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsPrefActivity settings = Robolectric.buildActivity(SettingsPrefActivity.class, intent).setup().get();
        png(settings, "settings");

        tap(settings, "checkupdate");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // Raising the served versionCode to 2 makes the next check find a newer package, so this
        // only holds while the app's own version code is below 2.
        server.state.getJSONObject("update").put("versionCode", 2).put("versionName", "1.1");
        tap(settings, "checkupdate");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The package has already been written to AppPaths.apkPath by the time the dialog shows.
        assertTrue(new File(AppPaths.apkPath).length() > 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // The install request is told apart by the Android package MIME type on the started
        // intent.
        assertEquals("application/vnd.android.package-archive", shadowOf(settings).getNextStartedActivity().getType());
    }

    @Test
    public void logoutBlanksThePasswordAndReturnsToLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Remember-password is ticked before logging in, so the login stores 123456 under
        // defaultPassword.
        login.findViewById(R.id.login_remember).performClick();
        loginAndChooseClass();
        assertEquals("123456", PreferenceManager.getDefaultSharedPreferences(login).getString("defaultPassword", ""));

        SettingsPrefActivity settings = Robolectric.buildActivity(SettingsPrefActivity.class).setup().get();
        tap(settings, "logout");
        // The fallback "x" tells a blanked password from a removed key, so this passes only if
        // logout stores an empty string.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(login).getString("defaultPassword", "x"));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Logout must both start LoginActivity and finish settings.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void newAvatarIsCroppedUploadedAndShown() throws Exception {
        loginAndChooseClass();
        PersonalInfomationActivity profile = Robolectric.buildActivity(PersonalInfomationActivity.class).setup().get();
        assertEquals("王老师", ((TextView) profile.findViewById(R.id.api_tv_name)).getText().toString());
        png(profile, "profile");

        File picked = new File(AppPaths.imgTmpDir, "picked.png");
        // The folder under AppPaths.imgTmpDir may not exist yet, so it is created before the 40 by
        // 30 PNG is written.
        picked.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        profile.findViewById(R.id.api_iv_head).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        // The chooser's result is fed back with the picked file's URI, and the profile answers by
        // starting the crop screen.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.crop_confirm).performClick();
        assertEquals(257, shadowOf(cropper).getResultCode());
        // The profile is handed the same code 257 and result intent that the cropper set, as a
        // real return would pass them.
        shadowOf(profile).receiveResult(crop, 257, shadowOf(cropper).getResultIntent());

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String url = SessionManager.getInstance().getHeadUrl();
        assertTrue(url.startsWith(server.base() + "/files/portrait/1001-"));
        // The stored file's key is the URL after "/files/", 7 characters long; a URL ending in
        // /files/portrait/1001-a gives the key portrait/1001-a.
        assertNotNull(server.files.get(url.substring(url.indexOf("/files/") + 7)));
        assertEquals(url, MyApplication.getDataManager().getProfile("1001").getPortraitUrl());
        // The IM kit must carry the same URL, so chats show the new portrait too.
        assertEquals(url, RongIM.getUserInfo("1001").getPortraitUri().toString());
    }
}
