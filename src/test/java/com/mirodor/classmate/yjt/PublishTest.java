/*
 * Tests publishing a friend-circle post and a class notice, each with two pictures from a device
 * album. Album is a content provider registered under the media authority before every test, so
 * the picture pickers read its three rows. pickTwoPictures drives the add cell, popup, folder list
 * and picture grid, and hands the result back to the publish screen. turn rebuilds an activity
 * from its saved state, so the tests check the picked pictures survive a screen turn. The
 * CircleTest helpers open and read the feed, and the notice tests check the web page, the server's
 * stored notice and the page's receivers and buttons.
 */
package com.mirodor.classmate.yjt;

import static com.mirodor.classmate.yjt.CircleTest.adapter;
import static com.mirodor.classmate.yjt.CircleTest.openCircle;
import static com.mirodor.classmate.yjt.CircleTest.row;
import static com.mirodor.classmate.yjt.CircleTest.text;
import static com.mirodor.classmate.yjt.CircleTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.classmate.yjt.friendcircle.view.FriendCircleActivity;
import com.mirodor.classmate.yjt.publish.view.ImageBucketChooseActivity;
import com.mirodor.classmate.yjt.publish.view.ImageBucketChooseTzActivity;
import com.mirodor.classmate.yjt.publish.view.ImageChooseActivity;
import com.mirodor.classmate.yjt.publish.view.ImageChooseTzActivity;
import com.mirodor.classmate.yjt.publish.view.PublishActivity;
import com.mirodor.classmate.yjt.ui.PublishTzActivity;
import com.mirodor.classmate.yjt.ui.webview.TZWebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

@Config(qualifiers = "w480dp-h800dp")
public class PublishTest extends AppTestBase {

    /** The device's picture album: three pictures in one folder. */
    public static class Album extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, selection and order and returns the same three rows. Each row is an id,
         * a picture file's absolute path and the folder name. MatrixCursor.addRow throws unless
         * the projection has exactly three columns, so the callers' projection must ask for three
         * columns in that order.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 1; i <= 3; i++) {
                c.addRow(new Object[]{"" + i, new File("stubs/server/files/circle/" + i + ".png").getAbsolutePath(), "相机"});
            }
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void album() {
        // MediaStore URIs use the media authority, so album queries from the pickers reach Album.
        Robolectric.setupContentProvider(Album.class, "media");
    }

    /**
     * Checks that the last intent names the expected activity before building that activity from
     * it.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The view comes from adapter.getView rather than from the list's children, so the tap works
     * even if the list has not laid out that item. The position also serves as the item id.
     */
    static void clickItem(Activity a, int listId, int position) {
        AdapterView list = (AdapterView) a.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** From a publish screen: the add cell, the album, its first folder, the first two pictures, done. */
    static void pickTwoPictures(ActivityController<? extends Activity> publish, Class<? extends Activity> bucketType,
                                Class<? extends Activity> chooseType) throws Exception {
        Activity a = publish.get();
        // Position 0 of the publish grid is the add cell, which opens a popup. Its photo entry
        // starts the folder list.
        clickItem(a, R.id.gridview, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Activity buckets = next(a, bucketType);
        // The publish screen is paused while the picker screens are in front, as it would be on a
        // device.
        publish.pause();
        clickItem(buckets, R.id.aibc_list, 0);
        Activity choose = next(buckets, chooseType);
        clickItem(choose, R.id.aic_grid, 0);
        clickItem(choose, R.id.aic_grid, 1);
        TextView done = (TextView) choose.findViewById(R.id.aic_finish);
        // The label counts the pictures picked against the limit of six.
        assertEquals("完成(2/6)", done.getText().toString());
        done.performClick();
        assertTrue(choose.isFinishing());
        // The picker's done step starts the publish screen again. Its intent is delivered with
        // newIntent and then the screen resumes, which is how a running activity receives it.
        publish.newIntent(shadowOf(choose).getNextStartedActivity()).resume();
        AdapterView grid = (AdapterView) a.findViewById(R.id.gridview);
        // Three cells means the two pictures plus the add cell. The pictures load in the
        // background, so the test waits for the second cell's drawable.
        assertEquals(3, grid.getAdapter().getCount());
        waitFor(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(1)).getDrawable() != null);
    }

    /** A turn of the screen: the device makes the activity again from its saved state and its last intent. */
    static <T extends Activity> ActivityController<T> turn(ActivityController<T> controller, Class<T> type) {
        Bundle state = new Bundle();
        Intent last = controller.get().getIntent();
        // The saved state is taken before destroy, and the rebuilt activity gets both it and the
        // old activity's intent.
        controller.pause().saveInstanceState(state).stop().destroy();
        return Robolectric.buildActivity(type, last).setup(state);
    }

    @Test
    public void postWithTextAndTwoImagesAppearsInTheFeed() throws Exception {
        ActivityController<FriendCircleActivity> circle = openCircle();
        circle.get().findViewById(R.id.afc_ll_action).performClick();
        ActivityController<PublishActivity> publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(circle.get()).getNextStartedActivity()).setup();
        // The feed is paused while the publish screen is in front and resumed after, when it shows
        // the new post.
        circle.pause();
        pickTwoPictures(publish, ImageBucketChooseActivity.class, ImageChooseActivity.class);
        // The screen turns after the pictures are picked and before the text is typed, so the
        // pictures must survive the turn.
        ActivityController<PublishActivity> turned = turn(publish, PublishActivity.class);
        ((EditText) turned.get().findViewById(R.id.et_content)).setText("春游照片");
        png(turned.get(), "publish");
        turned.get().findViewById(R.id.ap_ll_publish).performClick();
        waitFor(() -> turned.get().isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        circle.resume();
        FriendCircleActivity a = circle.get();
        until(() -> text(row(a, 0), R.id.icm_content).equals("春游照片"));
        assertEquals(2, ((ViewGroup) row(a, 0).findViewById(R.id.icm_images)).getChildCount());
        assertEquals(10, adapter(a).getCount());
    }

    static TZWebViewActivity openNotices() throws Exception {
        // Builds the main screen from the intent the login screen started after the class choice.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(loginAndChooseClass()).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.main_notice).performClick();
        return next(main, TZWebViewActivity.class);
    }

    @Test
    public void noticeToTwoClassesAppearsOnTheNoticePage() throws Exception {
        TZWebViewActivity page = openNotices();
        WebView web = (WebView) page.findViewById(R.id.wv_aw_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith(server.base() + "/youjiao/yjteachernotification?tokenId="));

        page.findViewById(R.id.aw_ll_add_tz).performClick();
        ActivityController<PublishTzActivity> publish = Robolectric.buildActivity(PublishTzActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        pickTwoPictures(publish, ImageBucketChooseTzActivity.class, ImageChooseTzActivity.class);
        PublishTzActivity tz = turn(publish, PublishTzActivity.class).get();
        TextView chosen = (TextView) tz.findViewById(R.id.tv_now_choosed_classes);
        // The current class is chosen to begin with. Each class name is followed by a space.
        assertEquals("一年级一班 ", chosen.getText().toString());
        tz.findViewById(R.id.ll_choose_classes).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView classes = (ListView) dialog.findViewById(R.id.lv_vdrc_class);
        // Ticking position 1 in the dialog adds the second class.
        classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
        dialog.findViewById(R.id.btn_vdrc_ok).performClick();
        assertEquals("一年级一班 一年级二班 ", chosen.getText().toString());
        ((EditText) tz.findViewById(R.id.et_title)).setText("家长会通知");
        ((EditText) tz.findViewById(R.id.et_content)).setText("周五下午三点\n在教室开家长会");
        png(tz, "publish_tz");
        // Loading a blank page first means the wait below ends only when publishing loads the
        // notice page's address again.
        web.loadUrl("about:blank");
        tz.findViewById(R.id.ap_ll_publish).performClick();
        waitFor(tz::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));

        // The \A delimiter makes the whole response one token, so next() returns the entire page
        // served at that address.
        String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Splitting on the title gives three parts, so the title appears twice on the page.
        assertEquals(3, html.split("家长会通知").length);
        assertTrue(html.contains("一年级一班") && html.contains("一年级二班"));
        // The new notice is stored third on the server. The newline in its content is stored as
        // <br>, and both pictures are attached.
        JSONObject notice = server.state.getJSONArray("notices").getJSONObject(2);
        assertEquals("周五下午三点<br>在教室开家长会", notice.getString("content"));
        assertEquals(2, notice.getJSONArray("images").length());
    }

    @Test
    public void noticePageKeepsItsAddressOnATurnAndLetsGoOfItsReceiver() throws Exception {
        TZWebViewActivity page = openNotices();
        String url = shadowOf((WebView) page.findViewById(R.id.wv_aw_webview)).getLastLoadedUrl();
        // The receiver count is taken while only the first page exists. Destroying the rebuilt
        // page must bring the count back, so every receiver it registers is released.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        ActivityController<TZWebViewActivity> turned = Robolectric.buildActivity(TZWebViewActivity.class, page.getIntent()).setup().recreate();
        assertEquals(url, shadowOf((WebView) turned.get().findViewById(R.id.wv_aw_webview)).getLastLoadedUrl());
        turned.pause().stop().destroy();
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void noticePageChoosesItsButton() throws Exception {
        TZWebViewActivity page = openNotices();
        WebView web = (WebView) page.findViewById(R.id.wv_aw_webview);
        // The button flags take effect only once the page has finished loading, so onPageFinished
        // is called after each setting.
        page.jsFunctionIsShowBtn(false, true, false);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.aw_ll_add_tz).getVisibility());
        page.findViewById(R.id.aw_ll_fabu_tz).performClick();
        // The publish button runs doPublishNotification in the page through a javascript: URL.
        assertEquals("javascript:doPublishNotification()", shadowOf(web).getLastLoadedUrl());
        page.jsFunctionIsShowBtn(false, false, true);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.aw_ll_fabu_tz).getVisibility());
        page.findViewById(R.id.aw_ll_shangchu_tz).performClick();
        // The delete button runs deleteNotification in the page the same way.
        assertEquals("javascript:deleteNotification()", shadowOf(web).getLastLoadedUrl());
    }
}
