/*
 * Cancel-button handler for PublishTzActivity's class dialog; it only dismisses the dialog and
 * applies no choice.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

final class ClassChoiceCancelListener implements View.OnClickListener {
    final PublishTzActivity activity;

    ClassChoiceCancelListener(PublishTzActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.classDialog.dismiss();
    }
}
