/*
 * Calls AddStuActivity.onFieldFocused whenever the view this listener is attached to gains focus;
 * losing focus triggers nothing.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class AddStuFocusListener implements View.OnFocusChangeListener
{
	final AddStuActivity activity;
	
	AddStuFocusListener(AddStuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if(hasFocus) {
			activity.onFieldFocused();
		}
	}
}
