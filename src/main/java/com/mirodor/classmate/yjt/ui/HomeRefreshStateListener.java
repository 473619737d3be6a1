package com.mirodor.classmate.yjt.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class HomeRefreshStateListener implements PullToRefreshBase.c
{
	final HomeActivity activity;
	
	HomeRefreshStateListener(HomeActivity activity) {
		this.activity = activity;
	}
}
