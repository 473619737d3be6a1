/*
 * Opens BjxsActivity's date picker each time the attached view is clicked.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class BjxsClickListener implements View.OnClickListener {
    final BjxsActivity activity;

    BjxsClickListener(BjxsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showDatePickerDialog();
    }
}
