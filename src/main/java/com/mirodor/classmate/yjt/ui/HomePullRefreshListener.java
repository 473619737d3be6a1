/*
 * Handles both pull directions of the home list. Each pull stamps the current date and time as the
 * matching end's last-updated label. A pull down reloads the data; a pull up runs a new
 * LoadMoreTask.
 */
package com.mirodor.classmate.yjt.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class HomePullRefreshListener implements PullToRefreshBase.OnRefreshListener2
{
	final HomeActivity activity;
	
	HomePullRefreshListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The time is formatted with abbreviated date and time fields from the application
		// context.
		String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE
						|DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
		// This is the same reload that handler code 11 triggers.
		activity.refreshData();

	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The label is set through the proxy for the bottom end only: arguments (false, true).
		String label = DateUtils.formatDateTime(activity.getApplicationContext(),System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
		// Load the next page of the list
		activity.new LoadMoreTask().execute();

	}
}
