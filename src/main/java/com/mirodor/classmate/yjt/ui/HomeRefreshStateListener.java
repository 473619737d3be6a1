/*
 * Receives pull-state events from the home list's pull-to-refresh view and ignores them. No state
 * is kept, and onPullEvent returns without acting.
 */
package com.mirodor.classmate.yjt.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class HomeRefreshStateListener implements PullToRefreshBase.OnPullEventListener
{
	final HomeActivity activity;
	
	HomeRefreshStateListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
	}
}
