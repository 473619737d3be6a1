/*
 * Lists library items for one category and the age category picked from a drop-down list, loading
 * on a worker thread with YejMessageHandler as the handler. Subclasses such as BKJYTActivity pick
 * another category by setting cate1Id and cate2Id before super.onCreate, which starts the first
 * load. The age category sits in a static field, so it outlives this screen and is what
 * MainActivity hands to the library fragment.
 */
package com.mirodor.classmate.yjt.bk.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.bk.adapter.ItemAdapter;
import com.mirodor.classmate.yjt.model.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 育儿经: the items of one category for the chosen age category. The age category is shared
 * (static): the main screen's library browser reads it too.
 */
public class BKYEJActivity extends Activity implements ItemAdapter.FavouriteCallback {
    /**
     * A one-based index into bk_age_cates kept as a string: "1" is the first name. A non-number,
     * "0" or a value past the array's end makes onCreate throw.
     */
    public static String ageCate = "1";
    /**
     * Defaults for this screen; subclasses overwrite them before super.onCreate.
     */
    String cate1Id = "2";
    String cate2Id = "21";
    Handler handler;
    PullToRefreshListView listView;
    boolean isLoading;
    ItemAdapter adapter;
    final List libraries = new ArrayList();
    TextView ageCateText;
    List ageCateNames;
    PopupWindow ageCatePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bk_yej);
        setTitle("育儿经");
        handler = new YejMessageHandler(this);
        ageCateNames = Arrays.asList(getResources().getStringArray(R.array.bk_age_cates));
        ListView ageList = new ListView(this);
        ageList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, ageCateNames));
        ageList.setOnItemClickListener(new YejCategoryClickListener(this));
        // The last argument makes the popup focusable, so it receives key events such as back
        // while it is open.
        ageCatePopup = new PopupWindow(ageList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ageCateText = (TextView) findViewById(R.id.aby_tv_age);
        // Example: ageCate "2" shows the second entry of bk_age_cates.
        ageCateText.setText((CharSequence) ageCateNames.get(Integer.parseInt(ageCate) - 1));
        ageCateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ageCatePopup.showAsDropDown(v);
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.aby_pull_refresh_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new YejRefreshListener(this));
        // The adapter copies libraries, so loaded rows reach it through setLibraries rather than
        // by changes to this list.
        adapter = new ItemAdapter(this, libraries, handler, this);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(new YejItemClickListener(this));
        isLoading = true;
        refresh();
    }

    void refresh() {
        new Thread(new YejLoadLibrariesTask(this)).start();
    }

    @Override
    public void requestFavourite(Request request, String action) {
        // Each favour tap starts its own thread, so taps are not queued behind one another.
        new Thread(new YejFavouriteTask(this, request, action)).start();
    }

    /** Pull up: the server sends the whole list at once, so there is nothing more to load. */
    class PullUpTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, so it can end the pull-up animation; nothing was loaded.
            listView.onRefreshComplete();
        }
    }
}
