package com.mirodor.classmate.yjt.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullDownRefreshListener implements PullToRefreshBase.e
{
	final DaoYuanActivity activity;
	
	PullDownRefreshListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.a(true, false).a(label);
		// Do work to refresh the list here.
		if (!activity.refreshing) {
			activity.refreshing = true;
			activity.loadData();
		} else {
			activity.pullRefreshView.o();
			activity.refreshing = false;
		}
	}
}
