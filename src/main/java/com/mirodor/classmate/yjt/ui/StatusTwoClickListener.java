/*
 * Passes status code "2" to DaoYuanActivity.changeStatus when clicked.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class StatusTwoClickListener implements View.OnClickListener
{
	final DaoYuanActivity activity;
	
	StatusTwoClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.changeStatus("2");
	}
}
