/*
 * Toggles selection of every row in the batch list.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

import com.mirodor.classmate.yjt.R;

final class SelectAllClickListener implements View.OnClickListener 
{
	final DaoYuanActivity activity;

	SelectAllClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The button's current text decides the direction: text equal to choose_all selects all,
		// and any other text clears all.
		if(activity.selectAllBtn.getText().equals(activity.getResources().getText(R.string.choose_all))) {
			activity.selectedList.clear();
			// selectedList is cleared before the adapter's items are added, so no record appears
			// twice.
			activity.selectedList.addAll(activity.batchAdapter.getAllItems());
			activity.batchAdapter.selectAll(); 
			activity.selectAllBtn.setText(activity.getResources().getText(R.string.no_choose_all));
		} else {
			activity.selectedList.clear();
			activity.batchAdapter.clearAll();
			activity.selectAllBtn.setText(activity.getResources().getText(R.string.choose_all));
		}
	}
}
