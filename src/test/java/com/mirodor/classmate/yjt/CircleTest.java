/*
 * Drives the class circle feed against the stub server: openCircle logs in, goes through the main
 * screen and waits for the first page. Helpers find a message's laid-out row, tap its action popup
 * and type into the reply popup. Tests cover the first page, paging, the offline cache, favours,
 * comments and replies, deletion and the photo viewer. Each checks both the shown rows and the
 * server's JSON. until retries conditions that may throw while data or views are still changing.
 */
package com.mirodor.classmate.yjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirodor.classmate.stub.StubServer;
import com.mirodor.classmate.yjt.friendcircle.view.FriendCircleActivity;
import com.mirodor.classmate.yjt.model.CircleMessage;
import com.mirodor.classmate.yjt.photoview.ViewPagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@Config(qualifiers = "w480dp-h800dp")
public class CircleTest extends AppTestBase {

    /** Logs in, opens the class circle from the main screen and waits for the first page. */
    static ActivityController<FriendCircleActivity> openCircle() throws Exception {
        // The main screen is built from the intent left by the login flow, so it receives the same
        // extras as a real launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(loginAndChooseClass()).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.main_circle).performClick();
        ActivityController<FriendCircleActivity> c = Robolectric.buildActivity(FriendCircleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> adapter(c.get()).getCount() > 0);
        return c;
    }

    /**
     * Check is a condition that may throw checked exceptions such as JSONException, which reads of
     * the server state need.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /** waitFor for conditions that read JSON or views: one that throws does not hold yet. */
    static void until(Check check) throws Exception {
        waitFor(() -> {
            try {
                return check.ok();
            } catch (Exception e) {
                // Any exception, including index or null errors from rows not laid out yet, counts
                // as not yet true, so the condition is polled again.
                return false;
            }
        });
    }

    static ListView list(FriendCircleActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.afc_pull_refresh_list)).getRefreshableView();
    }

    static android.widget.ListAdapter adapter(FriendCircleActivity a) {
        android.widget.ListAdapter ad = list(a).getAdapter();
        // With header views the ListView wraps its adapter; unwrapping gives counts and item
        // indexes over messages only, so 10 messages with one header count 10, not 11.
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    /** The shown row of the message at position, once the list has laid it out. */
    static View row(FriendCircleActivity a, int position) throws Exception {
        ListView l = list(a);
        // getChildAt indexes visible children, so a message's child is its position plus the
        // header count minus the first visible position; position 1 with one header and the list
        // at its top is child 2.
        waitFor(() -> l.getChildCount() > position + l.getHeaderViewsCount() - l.getFirstVisiblePosition());
        return l.getChildAt(position + l.getHeaderViewsCount() - l.getFirstVisiblePosition());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    JSONObject message(String id) throws Exception {
        // Returns the circleMessages entry with that messageId, or null once it is gone, which
        // deleteOwnMessage relies on.
        return StubServer.find(server.state, "circleMessages", "messageId", id);
    }

    @Test
    public void feedShowsFirstPageOfTheClass() throws Exception {
        FriendCircleActivity a = openCircle().get();
        assertEquals(10, adapter(a).getCount());
        View first = row(a, 0);
        // Row 0 is message m12, the one favourAndUnfavour and deleteOwnComment act on.
        assertEquals("李明妈妈", text(first, R.id.icm_name));
        assertEquals("今天孩子们在操场上做游戏，玩得很开心。", text(first, R.id.icm_content));
        assertEquals(2, ((ViewGroup) first.findViewById(R.id.icm_images)).getChildCount());
        assertEquals("♥ 张华爸爸", text(first, R.id.icm_favours));
        // Only own messages show delete: row 0's is hidden, while row 1, m11, is the message
        // deleteOwnMessage removes.
        assertEquals(View.GONE, first.findViewById(R.id.icm_delete).getVisibility());
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.icm_delete).getVisibility());
        ImageView thumb = (ImageView) ((ViewGroup) first.findViewById(R.id.icm_images)).getChildAt(0);
        // The thumbnail loads later, so the screenshot waits until it has a drawable.
        waitFor(() -> thumb.getDrawable() != null);
        png(a, "circle");
    }

    @Test
    public void pullUpLoadsTheNextPage() throws Exception {
        FriendCircleActivity a = openCircle().get();
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.afc_pull_refresh_list);
        // The listener sits in a private field of the library's base class; calling it through
        // reflection triggers loading without simulating drag gestures.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(ptr);
        listener.onPullUpToRefresh(ptr);
        waitFor(() -> adapter(a).getCount() == 12);
        assertEquals("第1天的班级日记", ((CircleMessage) adapter(a).getItem(11)).getContent());
        listener.onPullDownToRefresh(ptr);
        // Pulling down reloads the first page and replaces the list, so the count drops back to 10
        // instead of growing.
        waitFor(() -> adapter(a).getCount() == 10);
    }

    @Test
    public void offlineShowsTheCachedPage() throws Exception {
        // This first open only loads page one while the network is still up.
        openCircle();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, and emptying the server's messages means any
        // rows shown must come from the cache.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.state.put("circleMessages", new JSONArray());
        FriendCircleActivity a = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        waitFor(() -> adapter(a).getCount() == 10);
        assertEquals("无网络连接！", ShadowToast.getTextOfLatestToast());
        assertEquals("今天孩子们在操场上做游戏，玩得很开心。", text(row(a, 0), R.id.icm_content));
    }

    /** Taps the row's action button and then the popup's button. */
    static void action(FriendCircleActivity a, int position, int button) throws Exception {
        row(a, position).findViewById(R.id.icm_action).performClick();
        // The application shadow tracks the latest PopupWindow shown, which is the row's action
        // popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
    }

    @Test
    public void favourAndUnfavour() throws Exception {
        FriendCircleActivity a = openCircle().get();
        action(a, 0, R.id.fc_favour);
        // The first tap adds the current user to m12's favours and the second removes them; each
        // change is checked on the server and in the row text.
        until(() -> message("m12").getJSONArray("favourList").length() == 2);
        until(() -> text(row(a, 0), R.id.icm_favours).equals("♥ 张华爸爸，王老师"));
        action(a, 0, R.id.fc_favour);
        until(() -> message("m12").getJSONArray("favourList").length() == 1);
        until(() -> text(row(a, 0), R.id.icm_favours).equals("♥ 张华爸爸"));
    }

    /** Types the text into the reply popup and sends it. */
    static void send(String text) {
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(input.isShowing());
        ((EditText) input.getContentView().findViewById(R.id.reply)).setText(text);
        input.getContentView().findViewById(R.id.send_msg).performClick();
    }

    @Test
    public void commentAndReply() throws Exception {
        FriendCircleActivity a = openCircle().get();
        // The array is read once and polled below, so the waits expect the stub server to append
        // to this same object.
        JSONArray comments = message("m11").getJSONArray("commentList");
        action(a, 1, R.id.fc_comment);
        send("好的，谢谢");
        until(() -> comments.length() == 2);
        assertEquals("好的，谢谢", comments.getJSONObject(1).getString("comment"));
        // A comment made through the action popup stores targetUserId 0, whereas the reply below
        // stores 3003.
        assertEquals("0", comments.getJSONObject(1).getString("targetUserId"));
        until(() -> ((ViewGroup) row(a, 1).findViewById(R.id.icm_comments)).getChildCount() == 2);

        ViewGroup shown = (ViewGroup) row(a, 1).findViewById(R.id.icm_comments);
        // Tapping the first shown comment makes the next send a reply to it: its stored target
        // becomes 3003 and the third line is shown in reply form.
        shown.getChildAt(0).performClick();
        send("明天见");
        until(() -> comments.length() == 3);
        assertEquals("3003", comments.getJSONObject(2).getString("targetUserId"));
        until(() -> ((TextView) ((ViewGroup) row(a, 1).findViewById(R.id.icm_comments)).getChildAt(2)).getText()
                .toString().equals("王老师回复赵丽妈妈：明天见"));
    }

    @Test
    public void deleteOwnComment() throws Exception {
        FriendCircleActivity a = openCircle().get();
        ViewGroup comments = (ViewGroup) row(a, 0).findViewById(R.id.icm_comments);
        // performLongClick returns whether a listener consumed it: another user's comment at index
        // 0 has none, the own comment at index 1 does.
        assertFalse(comments.getChildAt(0).performLongClick());
        assertTrue(comments.getChildAt(1).performLongClick());
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("删除", dialog.getItems()[0]);
        // Item 0 of the alert list is the delete choice; choosing it removes the comment from m12
        // on the server and from the row.
        dialog.clickOnItem(0);
        until(() -> message("m12").getJSONArray("commentList").length() == 1);
        until(() -> ((ViewGroup) row(a, 0).findViewById(R.id.icm_comments)).getChildCount() == 1);
    }

    @Test
    public void deleteOwnMessage() throws Exception {
        FriendCircleActivity a = openCircle().get();
        // The delete button acts without a confirmation dialog, and the next message moves up into
        // row 1.
        row(a, 1).findViewById(R.id.icm_delete).performClick();
        waitFor(() -> adapter(a).getCount() == 9);
        assertNull(message("m11"));
        assertEquals("第10天的班级日记", text(row(a, 1), R.id.icm_content));
    }

    @Test
    public void photoOpensFullScreenAndTapCloses() throws Exception {
        FriendCircleActivity a = openCircle().get();
        ((ViewGroup) row(a, 0).findViewById(R.id.icm_images)).getChildAt(1).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        // Tapping the second thumbnail opens the viewer at index 1 of the two-image list.
        assertEquals(1, intent.getIntExtra("current_img_position", -1));
        assertEquals(2, ((List) intent.getSerializableExtra("image_list")).size());

        ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        ViewGroup pager = (ViewGroup) viewer.findViewById(R.id.view_pager);
        // Both pages must exist and page 0's image must have loaded, with its loading view hidden,
        // before the screenshot and the tap.
        waitFor(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable() != null
                && pager.getChildAt(0).findViewById(R.id.loading).getVisibility() == View.GONE);
        ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.image);
        png(viewer, "circle_photo");
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a single tap.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // Advancing the main looper by a second runs delayed handlers, such as a tap confirmed
        // only after the double-tap timeout, so the viewer can be finishing by the check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(viewer.isFinishing());
    }
}
