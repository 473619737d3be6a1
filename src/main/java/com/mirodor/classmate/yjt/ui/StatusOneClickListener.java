/*
 * Passes status code "1" to DaoYuanActivity.changeStatus when clicked.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class StatusOneClickListener implements View.OnClickListener
{
	final DaoYuanActivity activity;
	
	StatusOneClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.changeStatus("1");
	}
	
}
