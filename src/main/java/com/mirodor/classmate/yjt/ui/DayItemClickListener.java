/*
 * Maps a tapped row position to its string in activity.items and passes that string to selectItem.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;
import android.widget.AdapterView;

final class DayItemClickListener implements AdapterView.OnItemClickListener
{
	final DaoYuanActivity activity;
	
	DayItemClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		String item = activity.items.get(position);
		activity.selectItem(item);
	}
}
