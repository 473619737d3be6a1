/*
 * Handles the confirm button of the delete dialog by calling ChooseActivity.deleteAssignment,
 * whatever button index is passed.
 */
package com.mirodor.classmate.yjt.ui;

import android.content.DialogInterface;

/**
 * 确认删除对话框内的确认按钮点击事件监听
 */
final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final ChooseActivity activity;

    ConfirmDialogClickListener(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.deleteAssignment();
    }
}
