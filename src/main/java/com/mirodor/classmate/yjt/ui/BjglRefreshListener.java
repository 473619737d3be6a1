/*
 * Pull-to-refresh callback for BjglActivity. It stamps the header with the current date and time
 * and starts a load only when the shared isLoading flag is clear.
 */
package com.mirodor.classmate.yjt.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class BjglRefreshListener implements PullToRefreshBase.OnRefreshListener {

    final BjglActivity activity;

    BjglRefreshListener(BjglActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The (true, false) arguments target only the start loading layout, not the end one.
        refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);

        // A pull that arrives while a load is running starts no second load; it ends the refresh
        // animation and clears the flag.
        if (!activity.isLoading) {
            activity.isLoading = true;
            activity.loadData();

        } else {
            activity.listView.onRefreshComplete();
            activity.isLoading = false;
        }
    }
}
