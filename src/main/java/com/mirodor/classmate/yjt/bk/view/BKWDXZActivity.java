/*
 * Lists downloaded items with the shared ItemAdapter: a worker thread loads the list, favour
 * changes run on their own threads, and the handler is a WdxzMessageHandler. Subclasses reuse the
 * screen by overriding fetchLibraries, as BKWDSCActivity does for favourites.
 */
package com.mirodor.classmate.yjt.bk.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.bk.adapter.ItemAdapter;
import com.mirodor.classmate.yjt.common.ApiClient;
import com.mirodor.classmate.yjt.model.Request;

import java.util.ArrayList;
import java.util.List;

/** 我的下载: the items this teacher has downloaded, with open and favour. */
public class BKWDXZActivity extends Activity implements ItemAdapter.FavouriteCallback {
    /**
     * Package-visible so the Wdxz helper classes in this package can read and update them.
     */
    Handler handler;
    PullToRefreshListView listView;
    boolean isLoading;
    ItemAdapter adapter;
    /**
     * Starts empty; the adapter keeps its own copy, so changes to this list reach the rows only
     * through setLibraries.
     */
    final List libraries = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bk_wdxz);
        setTitle("我的下载");
        handler = new WdxzMessageHandler(this);
        listView = (PullToRefreshListView) findViewById(R.id.abw_pull_refresh_list);
        // BOTH enables both pull down and pull up on the list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new WdxzRefreshListener(this));
        adapter = new ItemAdapter(this, libraries, handler, this);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(new WdxzItemClickListener(this));
        isLoading = true;
        refresh();
    }

    void refresh() {
        new Thread(new WdxzLoadLibrariesTask(this)).start();
    }

    /** The list this screen shows. */
    String fetchLibraries(String tokenId) throws Exception {
        return ApiClient.getDownloadedLibraryList(tokenId);
    }

    @Override
    public void requestFavourite(Request request, String action) {
        // Each favour tap starts its own thread, so two quick taps can run at the same time.
        new Thread(new WdxzFavouriteTask(this, request, action)).start();
    }

    /** Pull up: the server sends the whole list at once, so there is nothing more to load. */
    class PullUpTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only ends the refresh animation; onPostExecute runs on the main thread, where the
            // list view can be touched.
            listView.onRefreshComplete();
        }
    }
}
