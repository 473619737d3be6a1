/*
 * Opens the record dialog for a tapped row, after storing the matching AttendRecord as
 * activity.selectedRecord.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yjt.model.AttendRecord;

final class RecordItemClickListener implements AdapterView.OnItemClickListener
{
	final DaoYuanActivity activity;
	
	RecordItemClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The position indexes activity.records directly, so the list's rows must match that list
		// one to one.
		AttendRecord record = activity.records.get(position);
		activity.selectedRecord = record;
		activity.recordDialog.show();
	}
}
