/*
 * Closes the activity's batchDialog on click, and nothing else changes.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener
{
	final DaoYuanActivity activity;
	
	DismissDialogClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.batchDialog.dismiss();
	}
}
