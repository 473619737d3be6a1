/*
 * Opens BjxsActivity's date picker only when the attached view gains focus, so losing focus does
 * not reopen it.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class BjxsFocusChangeListener implements View.OnFocusChangeListener {
    final BjxsActivity activity;

    BjxsFocusChangeListener(BjxsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            //有焦点时的响应
            activity.showDatePickerDialog();
        }
    }
}
