/*
 * Toggles the checked mark of a batch-list row and keeps two things in step with it:
 * AttendStatusAdapter's static checked-state map and the activity's selectedList of AttendRecords.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.AttendRecord;
import com.mirodor.classmate.yjt.ui.adapter.AttendStatusAdapter;

final class CheckItemClickListener implements AdapterView.OnItemClickListener
{
	final DaoYuanActivity activity;
	
	CheckItemClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		CheckedTextView checkTv = (CheckedTextView) view.findViewById(R.id.tv_status_name);
		// The row's current checked state decides whether this click removes or adds.
		if(checkTv.isChecked()) {
			// The map is keyed by list position, not by record, so it follows the row's place in
			// the list.
			AttendStatusAdapter.getCheckedStates().put(position,false);
			checkTv.setChecked(false);
			// The record comes from the row's tag stored under the tv_status_name id. If the tag
			// is null, selectedList is left unchanged while the checkmark still flips.
			AttendRecord record = (AttendRecord) view.getTag(R.id.tv_status_name);
			if(record!=null) {
				activity.selectedList.remove(record);
			}
		} else {
			AttendStatusAdapter.getCheckedStates().put(position,true);
			checkTv.setChecked(true);
			AttendRecord record = (AttendRecord) view.getTag(R.id.tv_status_name);
			if(record!=null) {
				activity.selectedList.add(record);
			}
		}
	}

}
