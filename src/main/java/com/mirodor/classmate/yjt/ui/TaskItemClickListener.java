/*
 * Opens ChooseActivity for a tapped assignment row. It does this only when HttpUtils.isOffline()
 * is false and the data manager already holds that assignment. In every other case the tap does
 * nothing.
 */
package com.mirodor.classmate.yjt.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.model.Assignment;

final class TaskItemClickListener implements AdapterView.OnItemClickListener
{
	final HomeActivity activity;
	
	TaskItemClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The whole body is skipped when HttpUtils.isOffline() returns true.
		if(!com.mirodor.classmate.yjt.common.HttpUtils.isOffline())
		{
			// The Assignment comes from the row's tag stored under the vila_tv_name id, not from
			// the adapter by position.
			Assignment assignment = (Assignment) view.getTag(R.id.vila_tv_name);
			// The stored copy is looked up by assignment id, teacher id and class id together.
			Assignment storedAssignment = MyApplication.getDataManager().getAssignment(assignment.getAssignmentId(), assignment.getTeacherId(), assignment.getClassId());
			Log.v("--open--", assignment.getTitle() + "," + assignment.getAssignmentId() + "," + assignment.getTeacherId()+","+assignment.getClassId());

			if(storedAssignment!=null)
			{
				Intent intent = new Intent(activity,ChooseActivity.class);
				intent.putExtra("assignmentId",assignment.getAssignmentId());
				intent.putExtra("classId",assignment.getClassId());
				// downLoadMode is always 0 here. The counts come from the tapped row's Assignment,
				// not from the stored copy.
				intent.putExtra("downLoadMode",0);
				intent.putExtra("submittedCount",assignment.getSubmittedCount());
				intent.putExtra("correctedCount",assignment.getCorrectedCount());
				activity.startActivity(intent);
			}
		}

	}
}
