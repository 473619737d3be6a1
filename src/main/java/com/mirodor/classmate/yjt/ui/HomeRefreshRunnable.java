/*
 * Calls HomeActivity.refreshAssignments when run, and does nothing more.
 */
package com.mirodor.classmate.yjt.ui;

final class HomeRefreshRunnable implements Runnable
{
	final HomeActivity activity;
	
	HomeRefreshRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		
		activity.refreshAssignments();
	}

}
