/*
 * Passes status code "3" to DaoYuanActivity.changeStatus when clicked.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class StatusThreeClickListener implements View.OnClickListener 
{
	final DaoYuanActivity activity;
	
	StatusThreeClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.changeStatus("3");
	}
}
