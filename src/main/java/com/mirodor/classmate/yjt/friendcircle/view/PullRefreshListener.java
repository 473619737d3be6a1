/*
 * Connects the pull-to-refresh list to paging. Pulling down resets the activity's pageIndex to 0,
 * pulling up advances it by one, and each then calls fetchMessages. Both set the current date and
 * time as the last-updated label.
 */
package com.mirodor.classmate.yjt.friendcircle.view;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final FriendCircleActivity activity;

    PullRefreshListener(FriendCircleActivity friendCircleActivity) {
        this.activity = friendCircleActivity;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // The (true, false) proxy targets the header's loading layout, so only the pull-down label
        // changes.
        pullToRefreshBase.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(DateUtils.formatDateTime(this.activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
        this.activity.pageIndex = 0;
        this.activity.fetchMessages();
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        pullToRefreshBase.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(DateUtils.formatDateTime(this.activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
        // MessageRefreshTask undoes this increment when the next page is empty or fails.
        this.activity.pageIndex = this.activity.pageIndex + 1;
        this.activity.fetchMessages();
    }
}
