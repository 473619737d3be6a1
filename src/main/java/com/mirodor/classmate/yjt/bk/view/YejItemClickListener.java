/*
 * Hands a tapped row's library entry, read from the row view's tag under the key
 * R.id.vili_tv_name, to the activity's adapter; taps made while adapter is null do nothing.
 */
package com.mirodor.classmate.yjt.bk.view;

import android.view.View;
import android.widget.AdapterView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.model.Request;

/**
 * BKYEJActivity列表项点击事件监听类
 */
final class YejItemClickListener implements AdapterView.OnItemClickListener {
	final BKYEJActivity activity;

	YejItemClickListener(BKYEJActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Request library = (Request) view.getTag(R.id.vili_tv_name);
		if (activity.adapter != null) {
			activity.adapter.onLibraryClick(library);
		}
	}
}
