/*
 * Confirm-button handler that passes control to PublishTzActivity.confirmClassChoice; it keeps no
 * state besides the activity reference.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class ClassChoiceOkListener implements View.OnClickListener {
    final PublishTzActivity activity;

    ClassChoiceOkListener(PublishTzActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.confirmClassChoice();
    }
}
