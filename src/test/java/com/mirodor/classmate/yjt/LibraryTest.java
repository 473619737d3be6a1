/*
 * Tests the library screens against the stub server: the library tab on the main screen, the
 * "mine" tab with its counts, and the download, favourite, age-category and teaching-category
 * activities that "mine" opens. Before each test, openMain resets the static age category, deletes
 * the file at libraryInfoPath, logs in, chooses a class and builds MainActivity. showLibrary,
 * showMine and open navigate and wait for content. names reads item names out of a list, and
 * favours reads the server's favourite ids, so tests check both the screen and server.state.
 */
package com.mirodor.classmate.yjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirodor.classmate.yjt.bk.view.BKJYTActivity;
import com.mirodor.classmate.yjt.bk.view.BKWDSCActivity;
import com.mirodor.classmate.yjt.bk.view.BKWDXZActivity;
import com.mirodor.classmate.yjt.bk.view.BKYEJActivity;
import com.mirodor.classmate.yjt.common.AppPaths;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.model.Request;
import com.mirodor.classmate.yjt.model.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// The screen png() draws, so the PNGs show the laid-out lists.
@Config(qualifiers = "w480dp-h800dp")
public class LibraryTest extends AppTestBase {
    /**
     * Compared with the component class name of the intent started when a library item is opened.
     */
    private static final String VIDEO = "com.mirodor.classmate.yjt.ui.VideoPlayerActivity";
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        // ageCate is static, so a value set by an earlier test in the same JVM would carry over.
        // Setting it to "1" starts every test in the same age category.
        BKYEJActivity.ageCate = "1";
        // Deleting the file at libraryInfoPath means nothing an earlier test wrote there is there
        // when the library loads.
        HttpUtils.deleteFile(new File(AppPaths.libraryInfoPath));
        loginAndChooseClass();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void browseTabsAndGrid() throws Exception {
        PullToRefreshListView list = showLibrary();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.afbbk_ll_content);
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.afbbk_fl_content);
        // There are three category tabs. The grid shows eight cells, the eighth being the "more"
        // cell, and tapping it grows the grid to nine.
        assertEquals(3, tabs.getChildCount());
        assertEquals(8, grid.getChildCount());
        assertEquals("更多>>", ((TextView) grid.getChildAt(7)).getText().toString());
        png(main, "library_browse");

        grid.getChildAt(7).performClick();
        assertEquals(9, grid.getChildCount());
        // Selecting the third grid cell filters the list to that category's one item, and the cell
        // stays selected.
        grid.getChildAt(2).performClick();
        waitFor(() -> names(list).equals(list("静夜思")));
        assertTrue(grid.getChildAt(2).isSelected());

        // The second tab replaces the grid with its own two cells and its own item list.
        tabs.getChildAt(1).performClick();
        waitFor(() -> names(list).equals(list("数字歌")));
        assertEquals(2, grid.getChildCount());
        assertTrue(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        PullToRefreshListView list = showLibrary();
        // The new item uses age category "1" and the first tab's category ids, so it belongs in
        // the list on screen. It appears only after the pull, taking the three items to four.
        server.state.getJSONArray("libraries").put(new JSONObject().put("libId", "L9").put("libName", "新儿歌")
                .put("ageCate", "1").put("cate1Id", "1").put("cate2Id", "11").put("cate3Id", "111")
                .put("file", "library/shuzi.txt").put("openTimes", 0));
        pull(list);
        waitFor(() -> names(list).contains("新儿歌"));
        assertEquals(4, names(list).size());
    }

    @Test
    public void downloadThenOpen() throws Exception {
        PullToRefreshListView list = showLibrary();
        // Library rows are tagged with their libId, which is how the tests find a given row.
        View row = list.findViewWithTag("L2");
        assertEquals(View.VISIBLE, row.findViewById(R.id.vili_ib_download).getVisibility());
        ListView lv = list.getRefreshableView();
        // Tapping a row that is not on the device downloads it and then starts the video player.
        // The server records the id in user 1001's download list.
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        waitFor(() -> row.findViewById(R.id.vili_ib_open).getVisibility() == View.VISIBLE);
        Intent opened = nextStarted(main);
        assertEquals(VIDEO, opened.getComponent().getClassName());
        assertEquals(list("L2"), toList(server.state.getJSONObject("libraryDownloads").getJSONArray("1001")));

        // On the device now: opens at once, without fetching it again.
        row.findViewById(R.id.vili_ib_open).performClick();
        // With the file on the device, the player starts at once, so no wait is needed before
        // reading the started intent.
        assertEquals(VIDEO, shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Reads the server's openTimes counter for the second library entry, where the opens are
        // recorded.
        assertEquals(9, server.state.getJSONArray("libraries").getJSONObject(1).getInt("openTimes"));

        // A failed download says so and offers the download again.
        server.tokens.clear();
        View row3 = list.findViewWithTag("L3");
        row3.findViewById(R.id.vili_ib_download).performClick();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the download button stays visible so the item can be fetched
        // again.
        assertEquals(View.VISIBLE, row3.findViewById(R.id.vili_ib_download).getVisibility());
    }

    @Test
    public void favourAndUnfavour() throws Exception {
        PullToRefreshListView list = showLibrary();
        View row = list.findViewWithTag("L1");
        row.findViewById(R.id.vili_ib_sc1).performClick();
        waitFor(() -> row.findViewById(R.id.vili_ib_sc2).getVisibility() == View.VISIBLE);
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        // L3 is already a favourite on the server, so favouring L1 appends it after L3.
        assertEquals(list("L3", "L1"), favours());

        row.findViewById(R.id.vili_ib_sc2).performClick();
        waitFor(() -> row.findViewById(R.id.vili_ib_sc1).getVisibility() == View.VISIBLE);
        assertEquals(list("L3"), favours());

        // The server does not know this token, so favouring fails with the logged-in-elsewhere
        // toast and the server's list stays as it was.
        SessionManager.getInstance().setTokenId("expired");
        row.findViewById(R.id.vili_ib_sc1).performClick();
        waitFor(() -> "您的帐号已在其他地方登录，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(list("L3"), favours());
    }

    @Test
    public void mineShowsCounts() throws Exception {
        // showMine waits until the counter view exists and returns the id, so the view can be
        // looked up in the same expression.
        TextView downloads = (TextView) main.findViewById(showMine(R.id.afw_tv_wdxz));
        TextView favourites = (TextView) main.findViewById(R.id.afw_tv_wdsc);
        waitFor(() -> "0".equals(downloads.getText().toString()) && "1".equals(favourites.getText().toString()));
        png(main, "library_mine");

        // The counts change only on the server. Leaving the "mine" tab and returning loads them
        // again, and two downloads now show as "2".
        server.state.getJSONObject("libraryDownloads").getJSONArray("1001").put("L1").put("L6");
        main.findViewById(R.id.main_bb).performClick();
        main.findViewById(R.id.main_wd).performClick();
        waitFor(() -> "2".equals(downloads.getText().toString()));
    }

    @Test
    public void myDownloadsListAndFavour() throws Exception {
        // Giving user 1001 the downloads L2 and L6 makes the downloads list show exactly those two
        // items, in that order.
        server.state.getJSONObject("libraryDownloads").getJSONArray("1001").put("L2").put("L6");
        BKWDXZActivity activity = open(R.id.afw_rl_wdxz, BKWDXZActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.abw_pull_refresh_list);
        waitFor(() -> names(list).equals(list("龟兔赛跑", "小班入园指南")));
        assertEquals("我的下载", activity.getTitle().toString());
        png(activity, "library_downloads");

        View row = list.findViewWithTag("L6");
        row.findViewById(R.id.vili_ib_sc1).performClick();
        waitFor(() -> row.findViewById(R.id.vili_ib_sc2).getVisibility() == View.VISIBLE);
        // L6 is appended to the server's favourites after the existing L3.
        assertEquals(list("L3", "L6"), favours());
    }

    @Test
    public void myFavouritesListUnfavourAndRefresh() throws Exception {
        BKWDSCActivity activity = open(R.id.afw_rl_wdsc, BKWDSCActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.abw_pull_refresh_list);
        waitFor(() -> names(list).equals(list("静夜思")));
        assertEquals("我的收藏", activity.getTitle().toString());

        View row = list.findViewWithTag("L3");
        // L3 is the only favourite. After it is removed, the row shows the favour button again,
        // and a pull reloads the list empty.
        row.findViewById(R.id.vili_ib_sc2).performClick();
        waitFor(() -> row.findViewById(R.id.vili_ib_sc1).getVisibility() == View.VISIBLE);
        assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
        pull(list);
        waitFor(() -> names(list).isEmpty());
    }

    @Test
    public void yejAgePopupReloadsAndLibraryFollows() throws Exception {
        PullToRefreshListView library = showLibrary();
        BKYEJActivity activity = open(R.id.afw_rl_yej, BKYEJActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.aby_pull_refresh_list);
        TextView age = (TextView) activity.findViewById(R.id.aby_tv_age);
        waitFor(() -> names(list).equals(list("小班入园指南")));
        assertEquals("小班", age.getText().toString());

        // The age label opens a popup list. Choosing its position 1 reloads the list for the
        // middle-class age category and updates the label, and the popup closes.
        age.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        png(activity, "library_yej");
        ((ListView) popup.getContentView()).performItemClick(null, 1, 1);
        waitFor(() -> names(list).equals(list("中班情绪引导")));
        assertEquals("中班", age.getText().toString());
        assertTrue(!popup.isShowing());

        // Back on the main screen the library shows the new age category's items.
        main.findViewById(R.id.main_bb).performClick();
        waitFor(() -> names(library).equals(list("三字经")));
    }

    @Test
    public void jytListsItsCategory() throws Exception {
        BKJYTActivity activity = open(R.id.afw_rl_jyt, BKJYTActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.aby_pull_refresh_list);
        waitFor(() -> names(list).equals(list("教案模板")));
        assertEquals("教研堂", activity.getTitle().toString());
    }

    /** Shows the library on the main screen and waits for the first tab's items. */
    private PullToRefreshListView showLibrary() throws Exception {
        // The library tab's view is created after the tap, so the test waits for the list to exist
        // before looking it up.
        main.findViewById(R.id.main_bb).performClick();
        waitFor(() -> main.findViewById(R.id.afbbk_pull_refresh_list) != null);
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.afbbk_pull_refresh_list);
        // Besides the three names, the test waits for row L3 to be on screen, because tests look
        // rows up by tag straight after.
        waitFor(() -> names(list).equals(list("小星星", "龟兔赛跑", "静夜思")) && list.findViewWithTag("L3") != null);
        return list;
    }

    /** Shows "mine" on the main screen; answers id once it is on screen. */
    private int showMine(int id) throws Exception {
        main.findViewById(R.id.main_wd).performClick();
        waitFor(() -> main.findViewById(id) != null);
        return id;
    }

    /** Taps a row of "mine" and starts the activity it asks for. */
    private <T extends Activity> T open(int rowId, Class<T> type) throws Exception {
        // The intent is checked to name the expected activity before that activity is built from
        // it.
        main.findViewById(showMine(rowId)).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A lambda cannot assign a local variable, so a one-slot array holds the intent.
     * getNextStartedActivity removes the intent it returns, so the one found in the wait has to be
     * kept.
     */
    private static Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static List<String> names(PullToRefreshListView list) {
        List<String> names = new ArrayList<>();
        // PullToRefreshListView's inner ListView wraps the item adapter with header views, so the
        // names come from the wrapped adapter. Before an adapter is set, the result is an empty
        // list.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
        for (int i = 0; adapter != null && i < adapter.getWrappedAdapter().getCount(); i++) {
            names.add(((Request) adapter.getWrappedAdapter().getItem(i)).getLibName());
        }
        return names;
    }

    /**
     * The server's favourite ids for user 1001, in the order stored.
     */
    private List<String> favours() throws Exception {
        return toList(server.state.getJSONObject("libraryFavours").getJSONArray("1001"));
    }

    private static List<String> toList(JSONArray array) throws Exception {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * The lists are compared with equals, which checks the elements and their order.
     */
    private static List<String> list(String... values) {
        return java.util.Arrays.asList(values);
    }
}
