/*
 * Closes the download-choice dialog when its cancel button is pressed, leaving downloadSelected
 * unchanged.
 */
package com.mirodor.classmate.yjt.ui;

import android.view.View;

/**
 * 下载班级作业时，取消按钮的监听
 */
final class DismissDownloadDialogClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    DismissDownloadDialogClickListener(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.downloadChoiceDialog.dismiss();
    }
}
