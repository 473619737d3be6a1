/*
 * Tests login from app start to the main screen against the stub server. The cases are a first
 * login with its class choice, a second login that goes straight to the main screen, the error
 * toasts, remembered-password auto-login, and the main screen's entries. The shared login and
 * loginAndChooseClass helpers do the typing and the class choice. Tests then check the next
 * started activity, the SessionManager singleton, toasts and preferences.
 */
package com.mirodor.classmate.yjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mirodor.classmate.stub.StubServer;
import com.mirodor.classmate.yjt.chat.RongImManager;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.common.TeacherService;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.chat.ChatListActivity;
import com.mirodor.classmate.yjt.friendcircle.view.FriendCircleActivity;
import com.mirodor.classmate.yjt.ui.BjglActivity;
import com.mirodor.classmate.yjt.ui.DaoYuanActivity;
import com.mirodor.classmate.yjt.ui.HomeActivity;
import com.mirodor.classmate.yjt.ui.LoginActivity;
import com.mirodor.classmate.yjt.ui.PersonalInfomationActivity;
import com.mirodor.classmate.yjt.ui.settings.SettingsPrefActivity;
import com.mirodor.classmate.yjt.ui.webview.TZWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void appStartShowsLoginScreen() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Building the login screen is enough for the data manager and the RongIm manager
        // singleton to exist.
        assertNotNull(MyApplication.getDataManager());
        assertNotNull(RongImManager.getInstance());
        assertTrue(activity.findViewById(R.id.login_button).isShown());
        // The drawn login screen must not be empty.
        assertTrue(png(activity, "login").length() > 0);
    }

    @Test
    public void loginChoosesClassOnceThenGoesStraightToMain() throws Exception {
        LoginActivity first = loginAndChooseClass();
        // After the class is chosen, the first login's screen starts MainActivity.
        Intent main = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("c1", SessionManager.getInstance().getCurrentClass().getClassId());
        assertNotNull(MyApplication.getDataManager().findProfile("teacher1"));
        // The chosen class comes with its three students.
        assertEquals(3, SessionManager.getInstance().getCurrentClass().getStudentList().size());

        // a password with characters that mean something in a form body
        StubServer.find(server.state, "teachers", "account", "teacher1").put("pwd", "a&b+c%d");
        final LoginActivity second = login("teacher1", "a&b+c%d");
        // This time no class is chosen. The login screen finishes by itself and starts
        // MainActivity with the remembered class c1.
        waitFor(second::isFinishing);
        main = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("c1", SessionManager.getInstance().getCurrentClass().getClassId());
    }

    @Test
    public void loginErrorsAreShown() throws Exception {
        // Each case resets the toast shadow first, so the wait ends only on the toast from that
        // attempt.
        login("nobody", "123456");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.account_not_exit), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        login("teacher1", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With the server stopped, the request cannot connect and the connect_error text is shown.
        server.stop();
        login("teacher1", "123456");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rememberedPasswordLogsInAgainWhenTheTokenIsGone() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ticks "remember" before the login, so the password is kept.
        activity.findViewById(R.id.login_remember).performClick();
        loginAndChooseClass();
        // With the token cleared, autoLogin must log in again from the stored account and
        // password, succeed, and leave a new non-empty token.
        SessionManager.getInstance().setTokenId("");
        assertTrue(TeacherService.autoLogin(activity));
        assertFalse(SessionManager.getInstance().getTokenId().isEmpty());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new login screen fills the password field with the remembered password.
        assertEquals("123456", ((EditText) again.findViewById(R.id.login_password)).getText().toString());

        // Tapping remember again unticks it. autoLogin then has no password to use and fails, but
        // the account is still saved as defaultAccount.
        again.findViewById(R.id.login_remember).performClick();
        loginAndChooseClass();
        SessionManager.getInstance().setTokenId("");
        assertFalse(TeacherService.autoLogin(activity));
        assertEquals("teacher1", PreferenceManager.getDefaultSharedPreferences(activity).getString("defaultAccount", ""));
    }

    @Test
    public void mainScreenShowsTheClassAndReachesEveryScreen() throws Exception {
        loginAndChooseClass();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("一年级一班", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        png(main, "main");
        // Each row pairs a main-screen button id with the activity its tap must start.
        // getNextStartedActivity removes the intent it returns, so each loop pass sees only its
        // own tap.
        Object[][] entries = {{R.id.main_home, HomeActivity.class}, {R.id.main_profile, PersonalInfomationActivity.class},
                {R.id.main_settings, SettingsPrefActivity.class}, {R.id.main_chat, ChatListActivity.class},
                {R.id.main_attend, DaoYuanActivity.class}, {R.id.main_class, BjglActivity.class},
                {R.id.main_circle, FriendCircleActivity.class}, {R.id.main_notice, TZWebViewActivity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The library and "mine" buttons show fragments instead of starting activities. The
        // fragment count going from one to two shows the second tab is added alongside the first.
        main.findViewById(R.id.main_bb).performClick();
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 1);
        main.findViewById(R.id.main_wd).performClick();
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 2);
    }
}
