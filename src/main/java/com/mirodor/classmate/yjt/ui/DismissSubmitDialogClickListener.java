/*
 * Closes the correction dialog on its cancel button without starting any correction or clearing
 * correctSelected.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

/**
 * 批阅时取消按钮的监听
 */
final class DismissSubmitDialogClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    DismissSubmitDialogClickListener(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.correctDialog.dismiss();
    }
}
