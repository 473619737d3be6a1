/*
 * Closes the class-homework upload choice dialog when its cancel button is tapped, without
 * changing the selection.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

/**
 * 提交班级作业时，取消按钮的监听
 */
final class DismissUploadDialogClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    DismissUploadDialogClickListener(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Nothing is reset here, so the students selected so far stay in uploadSelected.
        activity.uploadChoiceDialog.dismiss();
    }
}
