/*
 * Shows a two-level category browser above a pull-to-refresh item list: a horizontally scrolling
 * row of first-level tabs, an absolutely positioned grid of second-level cells, and a list backed
 * by ItemAdapter. Loading runs on new threads started by loadCate1, loadCate2, loadItems and
 * changeFavourite, each task given this fragment. FragmentBBHandler reads the shared fields
 * cate1List, cate2List and dataList and renders them on the UI thread. The ids selectedCate1Id and
 * selectedCate2Id use "0" to mean nothing is chosen, and reload picks the next load step from
 * them. A progress dialog is shown before each load and dismissed by the handler.
 */
package com.mirodor.classmate.yjt.bk.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.bk.adapter.ItemAdapter;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.model.Cate1;
import com.mirodor.classmate.yjt.model.Cate2;
import com.mirodor.classmate.yjt.model.Request;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentBB extends Fragment implements ItemAdapter.FavouriteCallback {
    private Activity activity;
    private HorizontalScrollView categoryScrollView;
    LinearLayout categoryContainer;
    FrameLayout gridContainer;
    PullToRefreshListView listView;
    LinearLayout emptyTipsLayout;
    ItemAdapter adapter;

    /*[START]数据集合*/
    List cate1List;
    /**
     * Second-level categories of the selected first-level entry, taken as the list object returned
     * by Cate1.getCate2List; selectedCate2Index indexes into this list.
     */
    List cate2List;
    /**
     * The list given to ItemAdapter at view creation and passed again through setLibraries by the
     * handler after each item load.
     */
    List dataList;
    /**
     * What the grid currently shows: either all of cate2List or its first seven entries plus a
     * "more" cell.
     */
    private List itemList;
    /*[END]*/

    private ColorStateList[] cateColors;
    /**
     * Both palettes hold eight entries, and grid cell i uses entry i % 8 of each, so the colours
     * repeat every eight cells.
     */
    private int[] cateBackgrounds;

    private int screenWidth = 0;
    /**
     * A quarter of the screen width, so four tabs fill one screen and further tabs scroll
     * sideways.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Starts at 0, so the first tab is the one selected after the first load.
     */
    int selectedCate1Index = 0;

    private int gridItemWidth = 0;
    private int gridItemHeight = 0;
    /**
     * -1 means no grid cell is marked as selected.
     */
    int selectedCate2Index = -1;

    /*[START]参数*/
    String ageCate;
    /**
     * "0" marks no selection here and in selectedCate2Id; reload branches on these values.
     */
    String selectedCate1Id;
    String selectedCate2Id;
    /**
     * Defaults to "1" and is replaced in onCreate by the "cate1Id" argument whenever arguments
     * exist.
     */
    String cate1Id;
    /*[END]*/

    private ProgressDialog progressDialog;

    /**
     * Cleared by FragmentBBHandler once a load finishes or fails.
     */
    boolean loading = false;
    Handler handler;

    /**
     * Must be set through setAgeCateProvider before onCreate for its value to be read there;
     * onHiddenChanged and refreshAgeCate call it without a null check.
     */
    private AgeCateProvider ageCateProvider;


    /**
     * The id goes into the arguments Bundle under "cate1Id", the key onCreate reads, so the value
     * survives fragment recreation.
     */
    public static FragmentBB newInstance(String cate1Id) {
        Log.i("999", "argument=" + cate1Id);
        Bundle arguments = new Bundle();
        arguments.putString("cate1Id", cate1Id);

        FragmentBB fragmentBB = new FragmentBB();
        fragmentBB.setArguments(arguments);

        return fragmentBB;
    }

    public FragmentBB() {
        // Handler() binds to the Looper of the constructing thread, so the fragment must be built
        // on the UI thread for handleMessage to run there.
        this.handler = new FragmentBBHandler(this);
        this.ageCate = "1";
        this.selectedCate1Id = "0";
        this.selectedCate2Id = "0";
        this.cate1Id = "1";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the session singleton that onSaveInstanceState stored under "UserInfo".
        if (savedInstanceState != null) {
            SessionManager sm = (SessionManager) savedInstanceState.getSerializable("UserInfo");
            if (sm != null) {
                SessionManager.getInstance().restore(sm);
            }
        }

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.cate1Id = arguments.getString("cate1Id");
            Log.i("999", "onCreate,cate1Id:" + this.cate1Id);
        }

        cate1List = new ArrayList();
        cate2List = new ArrayList();
        itemList = new ArrayList();

        cateColors = new ColorStateList[8];
        cateColors[0] = getResources().getColorStateList(R.color.cate3_color1);
        cateColors[1] = getResources().getColorStateList(R.color.cate3_color2);
        cateColors[2] = getResources().getColorStateList(R.color.cate3_color3);
        cateColors[3] = getResources().getColorStateList(R.color.cate3_color4);
        cateColors[4] = getResources().getColorStateList(R.color.cate3_color5);
        cateColors[5] = getResources().getColorStateList(R.color.cate3_color6);
        cateColors[6] = getResources().getColorStateList(R.color.cate3_color7);
        cateColors[7] = getResources().getColorStateList(R.color.cate3_color8);

        cateBackgrounds = new int[8];
        cateBackgrounds[0] = R.drawable.column_text_view_bg_color1;
        cateBackgrounds[1] = R.drawable.column_text_view_bg_color2;
        cateBackgrounds[2] = R.drawable.column_text_view_bg_color3;
        cateBackgrounds[3] = R.drawable.column_text_view_bg_color4;
        cateBackgrounds[4] = R.drawable.column_text_view_bg_color5;
        cateBackgrounds[5] = R.drawable.column_text_view_bg_color6;
        cateBackgrounds[6] = R.drawable.column_text_view_bg_color7;
        cateBackgrounds[7] = R.drawable.column_text_view_bg_color8;

        dataList = new ArrayList();

        // With a 1080-pixel screen, both tab and grid widths start at 1080 / 4 = 270 pixels;
        // renderCate2Grid later recomputes the grid width with margins.
        screenWidth = MyApplication.screenWidth;
        itemWidth = screenWidth / 4;
        gridItemWidth = screenWidth / 4;

        if (this.ageCateProvider != null) {
            this.ageCate = this.ageCateProvider.getAgeCate();
        }

        // The first load starts here, so it runs once per fragment instance rather than on each
        // view recreation.
        this.showProgress("获取资源中");
        loadCate1();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_fragment_bbk, container, false);

        categoryScrollView = (HorizontalScrollView) rootView.findViewById(R.id.afbbk_hsv);
        categoryContainer = (LinearLayout) rootView.findViewById(R.id.afbbk_ll_content);

        gridContainer = (FrameLayout) rootView.findViewById(R.id.afbbk_fl_content);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.afbbk_pull_refresh_list);
        emptyTipsLayout = (LinearLayout) rootView.findViewById(R.id.afbbk_ll_tips);

        // When the view is recreated these lists already hold loaded data and are redrawn at once;
        // on the first pass both are empty.
        this.renderCate1Tabs(cate1List);
        this.showCate2(cate2List);

        listView.setOnRefreshListener(new PullRefreshListener(this));
        adapter = new ItemAdapter(getActivity(), dataList, handler, this);
        // A transparent selector suppresses the default row press highlight.
        listView.getRefreshableView().setSelector(new ColorDrawable(0x00000000));
        listView.getRefreshableView().setAdapter(this.adapter);
        // Only a pull from the top triggers refresh; the three labels below go to the end-of-list
        // loading layout, getLoadingLayoutProxy(false, true).
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        listView.getRefreshableView().setOnItemClickListener(new ItemClickListener(this));
        return rootView;
    }

    void renderCate1Tabs(List cate1s) {
        // Rebuilds every tab from scratch; each tab's view id equals its list position.
        categoryContainer.removeAllViews();
        int cate1Size = cate1s.size();

        // Tabs are a fixed 40 dp high, converted to pixels by HttpUtils.dipToPx.
        itemHeight = HttpUtils.dipToPx(getActivity(), 40.0F);
        for (int i = 0; i < cate1Size; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.itemWidth, this.itemHeight);
            TextView textView = new TextView(getActivity());
            textView.setTextAppearance(getActivity(), R.style.top_category_scroll_view_item_text);
            textView.setBackgroundResource(R.drawable.column_text_view_bg);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(5, 5, 5, 5);
            textView.setId(i);
            textView.setSingleLine(true);
            textView.setText(((Cate1) cate1s.get(i)).getName());
            textView.setTextColor(getResources().getColor(R.color.black));
            if (this.selectedCate1Index == i) {
                textView.setSelected(true);
            }
            textView.setOnClickListener(new Cate1ClickListener(this));
            categoryContainer.addView(textView, i, params);
        }
    }

    /**
     * Returns a new list in every case, empty when itemList is null. With showMore false and 12
     * entries, it keeps entries 0 to 6 and appends a cell with id "0" and a "more" label, giving 8
     * cells, two rows of four; 8 or fewer entries are copied whole.
     */
    private static List limitItems(List itemList, Boolean showMore) {
        List resultList = new ArrayList();

        if (itemList != null) {
            if (showMore) {
                resultList.addAll(itemList);
            } else {
                if (itemList.size() > 8) {
                    for (int i = 0; i < 7; i++) {
                        resultList.add((Cate2) itemList.get(i));
                    }
                    Cate2 moreTag = new Cate2();
                    moreTag.setId("0");
                    moreTag.setName("更多>>");
                    resultList.add(moreTag);
                } else {
                    resultList.addAll(itemList);
                }
            }
        }
        return resultList;
    }

    /**
     * Each call starts a fresh thread; synchronized covers only starting it, not the task's work.
     */
    private synchronized void loadCate1() {
        new Thread(new LoadCate1Task(this)).start();
    }

    private synchronized void changeFavourite(Request request, String action) {
        new Thread(new FavouriteTask(this, request, action)).start();
    }

    /**
     * The dialog is built once and cannot be cancelled by the user. If it is already showing, the
     * new message is not applied, and nothing is shown while the activity is finishing.
     */
    private void showProgress(String info) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }

        if (!progressDialog.isShowing()) {
            if (!getActivity().isFinishing()) {
                progressDialog.setMessage(info);
                progressDialog.show();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the session singleton under the key that onCreate reads back.
        outState.putSerializable("UserInfo", SessionManager.getInstance());
        super.onSaveInstanceState(outState);
    }


    /**
     * Passes showMore true, so every cell's click listener gets true.
     */
    void showCate2Items(List items) {
        itemList = limitItems(items, true);
        renderCate2Grid(itemList, true);
    }

    /**
     * Cells are placed by margins inside a FrameLayout: column i % 4, row i / 4.
     */
    private void renderCate2Grid(List items, Boolean showMore) {
        gridContainer.removeAllViews();
        int itemMargin = HttpUtils.dipToPx(getActivity(), 4.0F);
        gridItemHeight = HttpUtils.dipToPx(getActivity(), 30.0F);
        // Four columns and five gaps share the width. With a 1080-pixel screen and a 12-pixel
        // margin, the width is (1080 - 60) / 4 = 255, and cell 5 lands at column 1, row 1,
        // leftMargin 1 * (255 + 12) + 12 = 279.
        gridItemWidth = (screenWidth - itemMargin * 5) / 4;
        int itemSize = items.size();

        for (int i = 0; i < itemSize; i++) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(gridItemWidth, gridItemHeight);
            params.leftMargin = (i % 4) * (gridItemWidth + itemMargin) + itemMargin;
            params.topMargin = (i / 4) * (gridItemHeight + itemMargin) + itemMargin;

            TextView textView = new TextView(getActivity());
            textView.setTextAppearance(getActivity(), R.style.top_category_scroll_view_item_text2);
            textView.setBackgroundResource(this.cateBackgrounds[i % 8]);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(5, 5, 5, 5);
            textView.setId(i);
            textView.setText(((Cate2) items.get(i)).getName());
            textView.setTextColor(cateColors[i % 8]);
            // selectedCate2Index is compared with the grid position, not with an id.
            if (this.selectedCate2Index == i) {
                textView.setSelected(true);
            }
            textView.setOnClickListener(new Cate2ClickListener(this, showMore));
            gridContainer.addView(textView, i, params);
        }
    }

    final synchronized void loadCate2() {
        new Thread(new LoadCate2Task(this)).start();
    }

    /**
     * Up to 8 entries fit in two rows and are shown whole; longer lists are cut to seven entries
     * plus the "more" cell.
     */
    final void showCate2(List items) {
        if (items.size() <= 8) {
            showCate2Items(items);
        } else {
            itemList = limitItems(items, false);
            renderCate2Grid(itemList, false);
        }
    }

    final synchronized void loadItems() {
        new Thread(new LoadCategoryItemsTask(this)).start();
    }

    /**
     * With no first-level id it reloads the tabs; with a first-level id but no second-level id it
     * loads second-level data; with both it loads the items.
     */
    final void reload() {
        if (selectedCate2Id.equals("0") || selectedCate1Id.equals("0")) {
            if (selectedCate1Id.equals("0")) {
                this.showProgress("获取资源中");
                loadCate1();
            } else {
                this.showProgress("获取资源中");
                loadCate2();
            }
        } else {
            this.showProgress("获取资源中");
            loadItems();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads only when the provider's age category differs from the one last read.
            if (!ageCate.equals(this.ageCateProvider.getAgeCate())) {
                this.ageCate = this.ageCateProvider.getAgeCate();
                this.reload();
            }
        }
    }

    /**
     * Needs a non-empty cate1List with selectedCate1Index in range. The cached second-level list
     * is drawn at once, before loadCate2 starts, and the second-level selection is reset to none.
     */
    final void selectCate1() {
        this.showProgress("获取资源中");
        Cate1 selectedCate1 = (Cate1) this.cate1List.get(selectedCate1Index);
        this.selectedCate1Id = selectedCate1.getId();
        this.selectedCate2Index = -1;
        this.selectedCate2Id = "0";

        this.cate2List = selectedCate1.getCate2List();
        this.showCate2(this.cate2List);
        loadCate2();
    }

    // 加载当前选中的二级分类下的资源
    void selectCate2() {
        // selectedCate2Index must already point into cate2List; the chosen id is stored before
        // loadItems starts.
        this.showProgress("获取资源中");
        this.selectedCate2Id = ((Cate2) this.cate2List.get(selectedCate2Index)).getId();
        loadItems();
    }

    /**
     * Does nothing when no dialog was ever created or none is showing.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Waits 500 ms on a background thread and returns the empty results array; onPostExecute then
     * ends the list's pull-refresh animation. It is an inner class so that it can reach listView.
     */
    final class LoadDataTask extends AsyncTask {
        String[] results = new String[0];

        private LoadDataTask() {
        }

        // 延时后返回结果
        private String[] fetchResults() {
            try {
                Thread.sleep(500L); // 线程休眠500毫秒
            } catch (InterruptedException ignored) {
            }

            return results;
        }

        @Override
        protected final Object doInBackground(Object... parameters) {
            return fetchResults();
        }

        @Override
        // 结束刷新
        protected final void onPostExecute(Object result) {
            String[] s = (String[]) result;
            listView.onRefreshComplete();
            super.onPostExecute(s);
        }
    }

    /**
     * Supplies the age category string read in onCreate and refreshAgeCate and compared in
     * onHiddenChanged.
     */
    public interface AgeCateProvider {
        String getAgeCate();
    }

    /**
     * Re-reads the age category and reselects the current first-level tab, which clears the
     * second-level choice and reloads its data.
     */
    public final void refreshAgeCate() {
        this.ageCate = this.ageCateProvider.getAgeCate();
        Log.i("9999", "ageCate:" + this.ageCate);
        selectCate1();
    }

    public final void setAgeCateProvider(AgeCateProvider ageCateProvider) {
        this.ageCateProvider = ageCateProvider;
    }

    /**
     * Called back by ItemAdapter's favour buttons: action "0" adds the favourite, "1" removes it.
     */
    @Override
    public final void requestFavourite(Request request, String action) {
        changeFavourite(request, action);
    }

}
