/*
 * Closes the calendar dialog on click and leaves any picked date unapplied.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
	final DaoYuanActivity.CalendarDialog dialog;
	
	DismissClickListener(DaoYuanActivity.CalendarDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
