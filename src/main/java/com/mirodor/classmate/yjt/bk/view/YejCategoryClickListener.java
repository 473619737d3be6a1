/*
 * Applies an age category picked from the popup list. Position 0 becomes ageCate "1", the label
 * shows the name at the same position, code 3 makes the handler call refresh(), and the popup
 * closes.
 */
package com.mirodor.classmate.yjt.bk.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * BKYEJActivity类别项点击事件监听类
 */
final class YejCategoryClickListener implements
		AdapterView.OnItemClickListener {
	final BKYEJActivity activity;

	YejCategoryClickListener(BKYEJActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		activity.ageCate = (position + 1) + "";
		activity.ageCateText.setText((CharSequence) activity.ageCateNames.get(position));
		activity.handler.sendEmptyMessage(3);
		activity.ageCatePopup.dismiss();
	}
}
