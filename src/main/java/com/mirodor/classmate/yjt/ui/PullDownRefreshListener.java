/*
 * Handles a pull-down on DaoYuanActivity's list. It updates the last-updated label and uses
 * activity.processing as a flag so that only one load starts at a time.
 */
package com.mirodor.classmate.yjt.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullDownRefreshListener implements PullToRefreshBase.OnRefreshListener
{
	final DaoYuanActivity activity;
	
	PullDownRefreshListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
		// Do work to refresh the list here.
		if (!activity.processing) {
			// The flag is set before loadData, so a second pull during the load takes the else
			// branch.
			activity.processing = true;
			activity.loadData();
		} else {
			// A pull during a load ends the refresh animation at once and clears the flag, so the
			// pull after it starts a new load.
			activity.pullRefreshView.onRefreshComplete();
			activity.processing = false;
		}
	}
}
