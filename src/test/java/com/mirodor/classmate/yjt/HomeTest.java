/*
 * Drives the assignment home screen against the stub server. openHome logs in, chooses a class,
 * taps the home entry on the main screen and builds the HomeActivity from the intent it started.
 * It then waits until the list holds two assignments plus its header and footer views. The list,
 * headers and row helpers find the list and its data rows past the header views. Each test starts
 * from openHome and then changes server.state, pulls to refresh, downloads and opens an
 * assignment, opens the create page, or clears the server's tokens to reach the re-login dialog.
 */
package com.mirodor.classmate.yjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.classmate.yjt.common.AppPaths;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.ui.ChooseActivity;
import com.mirodor.classmate.yjt.ui.HomeActivity;
import com.mirodor.classmate.yjt.ui.LoginActivity;
import com.mirodor.classmate.yjt.ui.webview.WebViewActivity;
import com.mirodor.classmate.yjt.ui.widget.CircleProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;

/**
 * A fixed 480x800 dp mdpi screen gives the list a known size to lay its rows out in, and gives
 * png() a known size to draw.
 */
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class HomeTest extends AppTestBase {

    /** Main screen → the class's assignment list, as the server has it. */
    static HomeActivity openHome() throws Exception {
        loginAndChooseClass();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_home).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The ListView's adapter count includes header and footer views, so the wait compares it
        // with 2 plus headers(). It ends only once both server assignments are loaded.
        waitFor(() -> list(home).getAdapter().getCount() == 2 + headers(home));
        // Later assertions use getNextStartedActivity, so intents started while the screen was
        // opening are dropped here.
        shadowOf(home).clearNextStartedActivities();
        png(home, "home");
        return home;
    }

    static ListView list(HomeActivity home) {
        return (ListView) home.findViewById(android.R.id.list);
    }

    /**
     * Despite the name, this sums header and footer views, which is what the adapter count at
     * openHome needs.
     */
    static int headers(HomeActivity home) {
        return list(home).getHeaderViewsCount() + list(home).getFooterViewsCount();
    }

    /**
     * getChildAt counts on-screen child views, not adapter positions. This matches the data index
     * only while the list is not scrolled.
     */
    static View row(HomeActivity home, int index) {
        return list(home).getChildAt(list(home).getHeaderViewsCount() + index);
    }

    @Test
    public void listRefreshDownloadAndOpen() throws Exception {
        final HomeActivity home = openHome();
        assertEquals("古诗背诵《静夜思》", ((TextView) row(home, 0).findViewById(R.id.vila_tv_name)).getText().toString());
        // The info line shows the submitted and corrected counts with three spaces between them.
        assertEquals("已提交 2   已批改 0", ((TextView) row(home, 0).findViewById(R.id.vila_tv_info)).getText().toString());

        // The rename exists only on the server. Row 1 shows it only after the pull below, which
        // proves refreshing fetches the list again.
        server.state.getJSONArray("assignments").getJSONObject(1).put("assignmentName", "口算练习二");
        pull(home.findViewById(R.id.ah_lv_assignment));
        waitFor(() -> ((TextView) row(home, 1).findViewById(R.id.vila_tv_name)).getText().toString().equals("口算练习二"));

        // The row view is captured once so the wait and the asserts below see the same view while
        // the download runs in the background.
        final View row = row(home, 0);
        row.findViewById(R.id.vila_ib_download).performClick();
        waitFor(() -> row.findViewById(R.id.vila_ib_open).getVisibility() == View.VISIBLE);
        png(home, "home_downloaded");
        // CircleProgress keeps its progress in a private field, so it is read by reflection. 100
        // means the ring finished.
        Field progress = CircleProgress.class.getDeclaredField("progress");
        progress.setAccessible(true);
        assertEquals(100, progress.getInt(row.findViewById(R.id.vila_cp_download)));
        // The download lands in the assignment's directory plus a folder named by its id, with one
        // subfolder per question holding its page and its attachments.
        String dir = HttpUtils.getAssignmentDir("1001", "a1", "c1") + "a1/";
        assertTrue(new File(dir + "q1/q1.html").isFile());
        assertTrue(new File(dir + "q1/静夜思.txt").isFile());
        // Besides the files, the download stores the assignment's two questions and question q1's
        // one attachment in the data manager.
        assertEquals(2, MyApplication.getDataManager().getQuestions("a1", "1001").size());
        assertEquals(1, MyApplication.getDataManager().getAttachments("q1", "a1", "1001").size());

        // The item position is the header count because that is the adapter position of the first
        // data row.
        list(home).performItemClick(row, list(home).getHeaderViewsCount(), 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("a1", open.getStringExtra("assignmentId"));
        assertEquals("c1", open.getStringExtra("classId"));
    }

    @Test
    public void createPageLoadsClosesAndDownloads() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.ah_btn_create).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        // Before the web activity is built, external storage is marked mounted and its StatFs
        // stats are registered. This gives the file download below a storage directory with space
        // to report.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        final WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.wv_aw_webview);
        String url = shadowOf(view).getLastLoadedUrl();
        // The create page is opened with the session token in its tokenId query parameter.
        assertEquals(server.base() + "/youjiao/yjteacreateasmaction?tokenId=" + SessionManager.getInstance().getTokenId(), url);
        png(web, "create_assignment");
        // a turn of the screen before the page has finished keeps its address
        WebViewActivity turned = Robolectric.buildActivity(WebViewActivity.class, intent).setup().recreate().get();
        assertEquals(url, shadowOf((WebView) turned.findViewById(R.id.wv_aw_webview)).getLastLoadedUrl());

        String file = server.base() + "/files/asm/guide.txt?resId=guide1";
        // The page's download is simulated by calling the web view's listener directly. The resId
        // query value becomes the folder, guide1, and the file name comes from the
        // Content-Disposition header, giving guide1/guide.txt.
        shadowOf(view).getDownloadListener().onDownloadStart(file, "", "attachment; filename=guide.txt", "text/plain", 0);
        // The download runs in the background, so the test waits until the ACTION_VIEW intent for
        // the saved file has been started.
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent viewFile = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewFile.getAction());
        assertEquals(new File(AppPaths.fileDir + "/guide1/guide.txt").getPath(), viewFile.getData().getPath());
        assertTrue(new File(AppPaths.fileDir + "/guide1/guide.txt").length() > 0);

        // The page calls jsFunction on the object registered as myjsAndroid. Invoking it by
        // reflection stands in for that call, and the activity must then be finishing.
        Object bridge = shadowOf(view).getJavascriptInterface("myjsAndroid");
        bridge.getClass().getMethod("jsFunction").invoke(bridge);
        assertTrue(web.isFinishing());
    }

    @Test
    public void rejectedTokenOrAccountAsksToLogInAgain() throws Exception {
        HomeActivity home = openHome();
        // With its token table emptied, the server rejects the token the app holds, so the pull
        // below fails with a logout message.
        server.tokens.clear();
        pull(home.findViewById(R.id.ah_lv_assignment));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.be_logout_msg1), shadowOf(dialog).getMessage().toString());
        // The dialog's positive button leads to the login screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The reset drops the first dialog, so the wait below ends only when the new activity
        // shows its own dialog.
        ShadowAlertDialog.reset();
        // A HomeActivity built with no intent, after the re-login choice, shows the account-error
        // message, and its info text is not visible.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("帐号错误，请重新登录！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(again.findViewById(R.id.ah_tv_info).getVisibility() != View.VISIBLE);
    }
}
