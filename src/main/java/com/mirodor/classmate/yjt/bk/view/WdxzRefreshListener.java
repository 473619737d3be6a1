package com.mirodor.classmate.yjt.bk.view;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 我的下载刷新监听类
 */
final class WdxzRefreshListener implements
		PullToRefreshBase.OnRefreshListener2 {
	// 所在activity
	final BKWDXZActivity activity;

	WdxzRefreshListener(BKWDXZActivity activity) {
		this.activity = activity;
	}

	/**
	 * 下拉刷新调用的方法
	 */
	@Override
	public final void onPullDownToRefresh(
			PullToRefreshBase pullToRefreshBase) {

		// Abbreviated date and time of this refresh, shown in the pull-down header.
		String label = DateUtils.formatDateTime(activity.getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		pullToRefreshBase.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);

		// isLoading stops a second load from starting. A pull made during a load only calls
		// listView.onRefreshComplete() and clears the flag, so the following pull reloads.
		if (activity.isLoading == false) {
			activity.isLoading = true;
			activity.refresh();
		} else {
			activity.listView.onRefreshComplete();
			activity.isLoading = false;
		}
	}

	/**
	 * 上拉刷新调用的方法
	 */
	@Override
	public final void onPullUpToRefresh(
			PullToRefreshBase pullToRefreshBase) {
		String label = DateUtils.formatDateTime(activity.getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		pullToRefreshBase.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);

		// Pull-up neither checks nor sets isLoading.
		activity.new PullUpTask().execute();
	}
}
